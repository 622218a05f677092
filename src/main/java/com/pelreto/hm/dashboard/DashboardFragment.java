/*
 * Sets up the dashboard screen on top of BaseFragment, which gets its layout, tag and view model
 * class from the three small overrides. onBindView then attaches the click handlers to the bound
 * views. The imgQq view follows the record-to-server navigation action, and the back view
 * navigates up. The old and new phone record views each open RecordFragment, passing 1 or 2
 * respectively.
 */
package com.pelreto.hm.dashboard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.databinding.FragmentDashboardBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.ui.send.RecordFragment;
import com.tc.library.ui.BaseFragment;
import com.tc.library.utils.RxView;

public class DashboardFragment extends BaseFragment<FragmentDashboardBinding, CommonViewModel> {

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public String getFragmentTag() {
        return "DashboardFragment";
    }

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        binding.includeMainTop.imgQq.setOnClickListener(new RxView() {
            @Override
            public void onSingleClick(View v) {
                NavigationUI.navigation(binding.includeMainTop.imgQq, R.id.action_record_to_server);
            }
        });

        binding.llloginsdkNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUI.navigateUp(v);
            }
        });

        // The two record entries differ only in the view and the number passed to
        // RecordFragment.start: 1 for the old phone view, 2 for the new phone view.
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                RecordFragment.start(binding.oldPhoneRecord, 1);
            }
        }, binding.oldPhoneRecord);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                RecordFragment.start(binding.newPhoneRecord, 2);
            }
        }, binding.newPhoneRecord);
    }
}
