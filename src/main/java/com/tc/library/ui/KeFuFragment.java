/*
 * Fragment that shows the fragment_kefu layout and puts a fixed title containing 9:00-20:00 on its
 * navigation bar. vmClass returns null, so BaseFragment skips ViewModelProvider and viewModel
 * stays null here.
 */
package com.tc.library.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.tc.library.R;
import com.tc.library.databinding.FragmentKefuBinding;

public class KeFuFragment extends BaseFragment<FragmentKefuBinding, AndroidViewModel> {
    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_kefu;
    }

    @Override
    protected void onBindView(@NonNull View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding.layoutNavigationBar.navigationBar.setTitleText("客服(9:00-20:00)");
    }

    @Override
    protected String getFragmentTag() {
        return "KeFuActivity";
    }

    @Override
    protected Class<AndroidViewModel> vmClass() {
        return null;
    }
}
