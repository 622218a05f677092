package com.pelreto.hm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.MainActivity;
import com.tc.library.AppManager;
import com.tc.library.api.ApiHelper;
import com.tc.library.api.SettingResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SplashActivity extends AbsAdActivity {
    private boolean openMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the settings fetch starts as early as possible; the
        // result is applied asynchronously.
        updateGlobalConfig();
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            openMainActivity = true;
        } else {
            // The extra defaults to true; passing false keeps openMainActivity from starting
            // MainActivity.
            openMainActivity = getIntent().getBooleanExtra(INTENT_KEY_TYPE, true);
        }
        // Hm and Umeng are initialized and init() runs here only after the user accepts the
        // privacy sheet.
        if (!hasInitUserAgreement()) {
            PrivacySheet sheet = new PrivacySheet(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().initHm();
                    AppManager.getInstance().initUmeng();
                    init();
                }
            });
            sheet.show();
        }
    }

    private void updateGlobalConfig(){
        // Fetches only when refreshGlobalSetting returns true; errors are ignored and the current
        // settings stay in place.
        if(AppManager.getInstance().getGlobalSetting().refreshGlobalSetting()){
            ApiHelper.getApiPayInfo().getSettings(AppManager.getInstance().getApiSetting())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SettingResponse>() {
                        @Override
                        public void accept(SettingResponse response) throws Exception {
                            AppManager.getInstance().getGlobalSetting().updateGlobalSetting(response.data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    @Override
    protected boolean hasInitUserAgreement() {
        return AppManager.getInstance().getGlobalSetting().hasInitUserAgreement();
    }

    @Override
    public void openMainActivity() {
        if (openMainActivity) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected int getResId() {
        return R.layout.activity_splash;
    }
}
