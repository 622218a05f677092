package com.tc.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tc.library.GlobalSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilTest {

    @Test
    public void savedSettingIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalSetting setting = new GlobalSetting();
        setting.setUserAgreement(true);
        setting.setWechatOpenId("open-id-1");
        SharedPreferencesUtil.saveAppSetting(context, setting);

        GlobalSetting read = SharedPreferencesUtil.getAppSetting(context);
        assertTrue(read.hasUserAgreement());
        assertTrue(read.hasLogin());
        assertEquals("open-id-1", read.getWxOpenId());
    }

    @Test
    public void nothingSavedGivesAFreshSetting() {
        GlobalSetting read = SharedPreferencesUtil.getAppSetting(RuntimeEnvironment.getApplication());
        assertFalse(read.hasInitUserAgreement());
        assertFalse(read.hasLogin());
    }
}
