/*
 * Screen that shows either the user license agreement or the privacy policy. start passes a type
 * as the uiType extra. setCustomContentView reads it, defaulting to 0, sets a title prefixed with
 * the app name, and places the matching fragment in privacy_content.
 */
package com.tc.library.ui.privacy;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tc.library.AppManager;
import com.tc.library.R;
import com.tc.library.databinding.ActivityPrivacyBinding;
import com.tc.library.ui.BaseUiActivity;

public class PrivacyActivity extends BaseUiActivity<ActivityPrivacyBinding> {

    public static void start(Context context, int type) {
        // A null context is ignored rather than failing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("uiType", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_privacy;
    }

    @Override
    public void setCustomContentView() {
        int uiType = getIntent() != null ? getIntent().getIntExtra("uiType", 0) : 0;
        String appName = AppManager.getInstance().getAppName();
        String title;
        Fragment fragment;
        // Only 0 selects the license; any other value, such as 1 or -1, shows PrivacyFragment.
        if (uiType == 0) {
            title = appName + "用户许可授权协议";
            fragment = new LicenseFragment();
        } else {
            title = appName + "用户隐私政策";
            fragment = new PrivacyFragment();
        }
        binding.navigationBar.navigationBar.setTitleText(title);

        // commitNow attaches the fragment synchronously instead of queuing the transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.privacy_content, fragment).commitNow();
    }
}
