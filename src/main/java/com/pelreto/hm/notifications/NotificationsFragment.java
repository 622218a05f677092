/*
 * Fragment screen with rows that navigate or open activities. The top icon and the app-server row
 * both use the action to the server screen, the file-position row uses the action to the file disk
 * screen, and the agreement row starts PrivacyActivity. It also shows the app's version name, read
 * from the PackageManager.
 */
package com.pelreto.hm.notifications;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.prilevan.switcher.databinding.FragmentNotificationsBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.utils.RxView;

public class NotificationsFragment extends BaseFragment<FragmentNotificationsBinding, CommonViewModel> {

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        // This icon and the appServer row use the same action and the same anchor view, so both
        // lead to the same destination.
        binding.includeMainTop.imgQq.setOnClickListener(new RxView() {
            @Override
            public void onSingleClick(View v) {
                NavigationUI.navigation(binding.includeMainTop.imgQq, R.id.action_my_to_server);
            }
        });
        binding.appServer.setOnClickListener(new RxView() {
            @Override
            public void onSingleClick(View v) {
                NavigationUI.navigation(binding.includeMainTop.imgQq, R.id.action_my_to_server);
            }
        });
        binding.filePosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUI.navigation(binding.filePosition, R.id.action_my_to_filedisk);
            }
        });
        // Shows a fixed label followed by the version name; if the lookup fails, the label appears
        // with nothing after it.
        binding.appVersion.setText("App版本" + getLocalVersionName());
        binding.userAgreementPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a separate activity instead of navigating within the navigation graph.
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
            }
        });
    }

    /**
     * 获取本地软件版本号名称
     */
    private String getLocalVersionName() {
        // Starts empty so that a failed lookup returns an empty string rather than null.
        String versionName = "";
        try {
            // Flag 0 asks for the basic package info, which includes versionName; getActivity()
            // must not be null, so this only works while the fragment is attached.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_notifications;
    }

    @Override
    protected String getFragmentTag() {
        return "NotificationsFragment";
    }
}
