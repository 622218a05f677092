/*
 * BaseFragment screen that inflates the fragment_filedisk layout and uses the stateless
 * CommonViewModel. Its only wiring is the back control, which navigates up.
 */
package com.pelreto.hm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.databinding.FragmentFilediskBinding;
import com.welmero.ovh.R;
import com.tc.library.ui.BaseFragment;

public class FileDiskFragment extends BaseFragment<FragmentFilediskBinding, CommonViewModel> {

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        // The back view is the only control wired here; a tap passes that same view to
        // NavigationUI.navigateUp.
        binding.llloginsdkNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUI.navigateUp(binding.llloginsdkNavBack);
            }
        });
    }

    @Override
    protected String getFragmentTag() {
        return "FileDiskFragment";
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_filedisk;
    }

}
