/*
 * Application subclass that keeps itself in a static field, initialises the shared AppManager and
 * then, once the user agreement is recorded, enables the HMS Nearby NearbyInstaller component. It
 * also lazily creates a single DataRequest shared by its callers and builds the file-system paths
 * used for received files, camera media and the contact file on the sender and receiver side.
 */
package com.pelreto.hm;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.pelreto.hm.data.DataRequest;
import com.tc.library.AppManager;
import com.tc.library.utils.DebugLogUtil;

public class App extends Application {

    private static App app;

    public static App getInstance() {
        return app;
    }

    private final String CONTACT_FILE_NAME = "textbook_textbook";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initHm, because its enable branch passes App.getInstance() to
        // ApplicationHolder; getInstance returns null until this assignment.
        app = this;
        // AppManager is set up before initHm because initHm reads the global setting from it.
        AppManager.init(getApplicationContext());
        initHm();
    }

    public void initHm() {
        // Returns early, leaving the component untouched, until the global setting records the
        // user agreement.
        if (!AppManager.getInstance().getGlobalSetting().hasUserAgreement()){
            return;
        }
        try {
            PackageManager pm = getPackageManager();
            ComponentName cm = new ComponentName(this, "com.huawei.hms.nearby.framework.internal.NearbyInstaller");
            // Both the default and the disabled state count as not enabled. Only then is the
            // component switched on and the application handed to the engine.
            if (pm.getComponentEnabledSetting(cm) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                DebugLogUtil.i("NearbyInstaller----Disable,need set enable");
                // 启用组件，不杀掉APP
                pm.setComponentEnabledSetting(cm, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                ApplicationHolder.setApplication(App.getInstance());
            } else {
                DebugLogUtil.i("NearbyInstaller----enable");
            }
        } catch (Exception e) {
            // Any failure while reading or changing the component state is only logged, so
            // application start-up carries on.
            DebugLogUtil.e("NearbyInstaller");
            DebugLogUtil.e(e);
        }
    }

    private DataRequest dataRequest;

    public DataRequest getLocalLocalDataRequest() {
        // Created on first use and never reset, so every caller, including HmAgent, gets the same
        // DataRequest instance.
        if (dataRequest == null) {
            dataRequest = new DataRequest();
        }
        return dataRequest;
    }

    /**
     * 接收文件目录
     */
    public String getReceiverDir() {
        // The trailing slash lets getReceiverContactFileAbsPath append the name directly, giving a
        // path ending in /Nearby/textbook_textbook.
        String receiverDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Nearby/";
        return receiverDir;
    }

    public String getPicVideoDir() {
        String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/camera/";
        return picDir;
    }

    public String getReceiverContactFileAbsPath() {
        return getReceiverDir() + getContactFileName();
    }

    public String getSenderContactFileAbsPath() {
        // The sender keeps its copy in the app cache dir, so a slash is inserted between directory
        // and name.
        return getCacheDir().getPath() + "/" + getContactFileName();
    }

    public String getHanYuCopyFile() {
        // Concatenating the File uses its string form, its path, followed by /HanYu.
        return getExternalFilesDir(null) + "/HanYu";
    }

    public String getContactFileName() {
        return CONTACT_FILE_NAME;
    }
}
