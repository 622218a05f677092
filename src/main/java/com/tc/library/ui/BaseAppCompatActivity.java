/*
 * Activity base that calls AppManager's resetAutoSizeBase after each configuration change, once
 * the superclass has applied the new configuration.
 */
package com.tc.library.ui;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tc.library.AppManager;

public class BaseAppCompatActivity extends AppCompatActivity {
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppManager.getInstance().resetAutoSizeBase();
    }
}
