/*
 * Hosts the main screen: a locked drawer whose header buttons either post a HomeEvent on RxBus to
 * request a destination or run account actions behind confirmation dialogs, with some actions
 * first going through BasicFunctionSheet.maybeShowPrivacySheet. Errors arrive as EventException
 * objects on RxBus and are mapped by HMS Nearby status code to a dialog, a toast or a settings
 * screen. The isShowingDialog flag allows only one guarded error dialog at a time. onResume
 * refreshes the header's user number and login button from GlobalSetting. Static helpers toggle a
 * loading overlay, and destroying the activity kills the app's running processes and then its own.
 */
package com.pelreto.hm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.prilevan.switcher.databinding.ActivityMainBinding;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.utils.HMSPackageManager;
import com.welmero.ovh.R;
import com.pelreto.hm.event.EventException;
import com.pelreto.hm.event.HomeEvent;
import com.pelreto.hm.ui.BasicFunctionSheet;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.ui.BaseUiActivity;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.RxView;
import com.tc.library.utils.ToastUtil;

import java.util.List;

public class MainActivity extends BaseUiActivity<ActivityMainBinding> {
    
    private boolean exitApp = true;

    private TextView nickname;
    private TextView payBtn;

    /**
     * Set when a guarded error dialog opens and cleared only in that dialog's confirm handler;
     * while it is true, calls to showErrorDialog and showErrorDialogFinish are dropped, not
     * queued.
     */
    private boolean isShowingDialog;

    /**
     * Cached HMS Core version code; 0 means no positive value has been seen yet, so
     * isInstallerHmsCore keeps querying until one is.
     */
    private int hmsVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen stays awake from the moment this window exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public void setCustomContentView() {
        // Locked closed so a swipe cannot open the drawer; it opens only when openDrawer is
        // called.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        NavigationView navigationView = findViewById(R.id.nav_view);
        
        // Links the drawer menu items to the nav graph in nav_host_fragment, so picking an item
        // navigates there.
        NavigationUI.setupWithNavController(navigationView, Navigation.findNavController(this, R.id.nav_host_fragment));

        App.getInstance().getLocalLocalDataRequest().requestPayParam(null);


        ErrorReportUtil.umengEvent("HomeActivity","HomeActivity","HomeActivity");

        View header = navigationView.getHeaderView(0);

        nickname = header.findViewById(R.id.user_number);

        payBtn = header.findViewById(R.id.btn_pay);
        // One button serves both login and logout, and updateUI sets its label from hasLogin. In
        // ok(), a logged-in user gets the sign-out confirmation through logout(true); otherwise
        // the login destination is requested. no() does nothing.
        payBtn.setOnClickListener(v -> {
            BasicFunctionSheet.maybeShowPrivacySheet(v, new BasicFunctionSheet.BasicFunctionSheetCallback() {
                @Override
                public void ok() {

                    if(AppManager.getInstance().getGlobalSetting().hasLogin()) {
                        logout(true);
                    }else{
                        openFragment(R.id.wx_login);
                    }
                    
                }

                @Override
                public void no() {

                }
            });
            
        });

        TextView appVersion = header.findViewById(R.id.app_version);
        appVersion.setText("当前版本"+getLocalVersionName());

        // Only shows a fixed toast; no version check is made.
        appVersion.setOnClickListener(v -> {
            ToastUtil.toast(this,"已经是最新版本啦~");
        });

        header.findViewById(R.id.app_server).setOnClickListener(new RxView() {
            @Override
            public void onSingleClick(View v) {
                BasicFunctionSheet.maybeShowPrivacySheet(v, new BasicFunctionSheet.BasicFunctionSheetCallback() {
                    @Override
                    public void ok() {
                        openFragment(R.id.nav_fragment_server);
                    }

                    @Override
                    public void no() {

                    }
                });
                
            }
        });

        // Requests the file destination directly, unlike the server and record buttons, which
        // first go through the privacy sheet.
        header.findViewById(R.id.file_position).setOnClickListener(v -> {
            openFragment(R.id.nav_fragment_file_disk);
        });
        // The drawer is closed before PrivacyActivity starts, so it is not still open on return.
        // The policy screen passes 1 and the agreement passes 0.
        header.findViewById(R.id.user_policy).setOnClickListener(v -> {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            PrivacyActivity.start(this, 1);
        });
        header.findViewById(R.id.user_agreement).setOnClickListener(v -> {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            PrivacyActivity.start(this, 0);
        });

        header.findViewById(R.id.file_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                BasicFunctionSheet.maybeShowPrivacySheet(v, new BasicFunctionSheet.BasicFunctionSheetCallback() {
                    @Override
                    public void ok() {
                        openFragment(R.id.navigation_dashboard);
                    }

                    @Override
                    public void no() {

                    }
                });
                
            }
        });
        // Although the id is app_logout, this runs the account-cancellation path, logout(false),
        // not the plain sign-out.
        header.findViewById(R.id.app_logout).setOnClickListener(v -> {
            logout(false);
        });
        
        // Errors in the stream are only printed, so a failure inside apiExp ends up in the log and
        // not on screen.
        RxBus.getInstance().toObservable(this, EventException.class).subscribe(eventException -> {
            apiExp(eventException);
        }, Throwable::printStackTrace);

    }
    /**
     * Both branches ask for confirmation and call GlobalSetting.logout() only when the user
     * confirms. With isExit true, the activity then finishes. With false, hasLogin is read before
     * logout() is called, so exitResult picks its message from the state before the call.
     */
    private void logout(boolean isExit){
        if(isExit) {
            CommonDialog.showDialog(MainActivity.this,"重要提示","您正在进行退出账户操作，确定退出吗？" ,v -> {
                GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
                globalSetting.logout();
                finish();
    
            }, null);
        }else{
            CommonDialog.showDialog(MainActivity.this, "重要提示","您正在进行注销账户操作，确定注销吗？" ,v -> {
                GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
                boolean hasLogin = globalSetting.hasLogin();
                globalSetting.logout();

                exitResult(hasLogin);
            }, null);
        }
        
    }
    /**
     * Finishing happens only from this dialog's confirm button. Example: a user who was logged in
     * sees the notice that cancellation is being processed; one who was not sees the notice that
     * local data was cleared.
     */
    private void exitResult(boolean isLogin){
        CommonDialog.showDialog(MainActivity.this, "提示", isLogin?"您的注销请求已受理，7个工作日内完成注销，请勿重新登录！":"您没登录，已为您清除本地数据！" , v -> {
            finish();

        }, null, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after setCustomContentView has bound the
        // header views.
        updateUI();
    }
    private void updateUI(){
        // Both header views stay null until setCustomContentView binds them, hence the null
        // checks.
        if(nickname != null) {
            nickname.setText(AppManager.getInstance().getGlobalSetting().getUserNumber());
        }
        if(payBtn==null){
            return;
        }

        // Both branches make the button visible; only the label differs.
        if(AppManager.getInstance().getGlobalSetting().hasLogin()){
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setText("退出登录");
        }else{
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setText("微信登录");
        }
    }
    
    
    private boolean isInstallerHmsCore(){
        // Returns early on the cached value. A zero or negative lookup result is not cached, so
        // each call repeats the query until it finds a positive code.
        if(hmsVersionCode>0) return true;
        
        hmsVersionCode = HMSPackageManager.getInstance(getApplicationContext()).getHmsVersionCode();
        if (hmsVersionCode > 0) {
            return true;
        }else{
            return false;
        }
        
        
    }

    
    /**
     * Each status code goes to one handler. Most go to the guarded showErrorDialog, a few minor
     * ones go to showErrorToast, the missing scan permission goes to showErrorDialogFinish, and
     * Bluetooth-off and location-off go to dialogs that open system settings. Unlisted codes fall
     * through to a toast with the exception message. Example: STATUS_NOT_CONNECTED shows a dialog
     * whose title has the code appended, and confirming it navigates up.
     */
    private void apiExp(EventException exception){
        if (exception == null) {
            return;
        }
        int code = exception.getStatusCode();
        if (code == StatusCode.STATUS_ALREADY_CONNECTED) {
            showErrorDialog("已经和其它设备相连", "请与其它设备断开链接后重试", code);
        } else if (code == StatusCode.STATUS_TRANSFER_IO_ERROR) {
            showErrorDialog("文件读写失败", "无法对文件或流数据进行读写，您可重启手机后重试一次", code);
        } else if (code == StatusCode.STATUS_NOT_CONNECTED) {
            showErrorDialog("不能发送数据", "对端设备已断开链接，请重新建立链接", code);
        } else if (code == StatusCode.STATUS_CONNECT_REJECTED) {
            showErrorDialog("连接失败", "对端设备已拒绝连接，请重新连接", code);
        } else if (code == StatusCode.STATUS_CONNECT_IO_ERROR) {
            showErrorDialog("传输失败", "与对端设备进行通信时失败，请断开连接然后重新连接", code);
        } else if (code == StatusCode.STATUS_API_OCCUPIED) {
            showErrorDialog("手机匹配失败", "应用接口已经被其他App使用，当前不可获取。\n请稍后再试，或您可以重启手机后再试！", code);
        } else if (code == 8 || code == StatusCode.STATUS_API_DISORDER || code == StatusCode.STATUS_ALREADY_BROADCASTING) {
            showErrorDialog("出错啦", "请关机并重启手机，再试一次", code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADMIN) {
            showErrorDialog("缺少蓝牙权限", getErrorMsg("授权后请重试。", true), code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_ACCESS_COARSE_LOCATION) {
            showErrorDialog("蓝牙匹配失败，无位置权限", getErrorMsg("授权后请重试。", true), code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_ACCESS_WIFI_STATE) {
            showErrorToast("缺少ACCESS_WIFI_STATE权限", code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_CHANGE_WIFI_STATE) {
            showErrorDialog("缺少修改wifi状态权限", getErrorMsg("授权后请重试。", true), code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_FILE_READ_WRITE) {
            showErrorDialog("缺少存储权限,无法传输文件", getErrorMsg("授权后请重试。", true), code);
        } else if (code == 8060) {
            showErrorDialog("连接被拒绝", exception.getMessage(), code);
        } else if (code == StatusCode.STATUS_WIFI_MUST_BE_ENABLED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android Q(10)版本以后，非系统应用不支持直接使用WifiManager去更改WIFI状态
                showErrorDialog("匹配失败", "您的手机关闭了Wi-Fi，请打开Wi-Fi后重试", code);
            } else {
                // Below Android 10 the app tries to switch Wi-Fi on by itself; the dialog appears
                // only if setWifiEnabled returns false, and nothing is shown when it succeeds.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifiManager.setWifiEnabled(true)) {
                    showErrorDialog("匹配失败", "您的手机关闭了Wi-Fi，请打开Wi-Fi后重试", code);
                }
            }
        } else if (code == StatusCode.STATUS_ANDROID_HMS_RESTRICTED) {
            showErrorDialog("无法匹配", "升级HMS Core版本到最新版本", code);
        } else if (code == StatusCode.STATUS_AIRPLANE_MODE_MUST_BE_OFF) {
            showErrorDialog("手机匹配失败", "处于飞行模式中，无法使用功能。\n请关闭手机的飞行模式后再来使用!", code);
        } else if (code == StatusCode.STATUS_MESSAGE_BLUETOOTH_OFF) {
            // The Bluetooth-off and location-off codes skip the isShowingDialog guard, so they can
            // appear over an open error dialog. They navigate up before opening the system settings
            // screen.
            CommonDialog.showDialog(this, "请打开蓝牙开关" + code, "请开启蓝牙后重试！\n如仍无法匹配，您可重启手机后再试一次!", v -> {
                Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment).navigateUp();
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }, null, true);
        } else if (code == StatusCode.STATUS_MISSING_SETTING_LOCATION_ON) {
            CommonDialog.showDialog(MainActivity.this, "重要提示", getString(R.string.gps_note), v -> {
                Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment).navigateUp();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }, null, true);
        } else if (code == StatusCode.STATUS_NO_NETWORK) {
            showErrorDialog("手机匹配失败", "您的手机没有没有连接网络（Wi-Fi/Ethernet），无法匹配。", code);
        } else if (code == StatusCode.STATUS_ALREADY_SCANNING) {
            showErrorToast("启动新的扫描前，需停止已开启的扫描", code);
        } else if (code == StatusCode.STATUS_POLICY_CONFLICT) {
            showErrorToast("您使用了新的匹配策略，请停止当前策略", code);
        } else if (code == StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED) {
            showErrorDialog("蓝牙异常", getErrorMsg("请重启蓝牙开关：手机设置--蓝牙，重启开关", true), code, false);
        } else if (code == StatusCode.STATUS_ENDPOINT_UNKNOWN) {
            showErrorDialog("连接失败", "发现并尝试与未知的设备进行连接，已失败！\n请重启【手机】后重试一次！\n注意：换机时请保证周边只有两台手机安装并运行本APP。", code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN) {
            // This is the only code handled by showErrorDialogFinish: confirming finishes the
            // activity, which leads to onDestroy and the process kill.
            showErrorDialogFinish("缺少蓝牙扫描权限", getErrorMsg("授权后请重试。", true), code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_ADVERTISE) {
            showErrorDialog("没有蓝牙广播权限", getErrorMsg("授权后请重试。", true), code);
        } else if (code == StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_CONNECT) {
            showErrorDialog("缺少蓝牙连接权限", getErrorMsg("授权后请重试。", true), code);
        }
        else {
            // The fallback toast uses the exception's message as given, with the code in front.
            showErrorToast(exception.getMessage(), code);
        }

    }

    /**
     * With isHms false the text comes back unchanged, but every call in this class passes true. If
     * HMS Core is detected, two solutions are built: first uninstall it, or second grant
     * permissions to it and to this app, ending in errorMsg. Otherwise only this app's permission
     * steps come before errorMsg. The app name is fetched from AppManager at each use.
     */
    private String getErrorMsg(String errorMsg, boolean isHms) {
        String msg = errorMsg;
        if (isHms) {
            if (isInstallerHmsCore()) {
                String solutionTwo = "解决方案二：\n第一步.开启HMS Core的权限：\n手机的设置->应用管理->HMS Core->权限，请务必始终允许位置、蓝牙\\附近的设备、存储等权限，否则无法匹配或传输\n第二步.开启" + AppManager.getInstance().getAppName() + "的权限：\n手机的设置->应用管理->" + AppManager.getInstance().getAppName() + "->权限，允许相应(建议允许全部)权限。\n第三步." + errorMsg;
                msg = "解决方案一：卸载HMS Core\n卸载方式：手机的设置->应用管理(或者应用与服务、应用与权限等名称)->HMS Core->卸载\n\n" + solutionTwo;
            } else {
                msg = "您需要：\n" + "1.授予" + AppManager.getInstance().getAppName() + "权限：手机设置->应用管理(或者应用与服务、应用与权限等名称)->" + AppManager.getInstance().getAppName() + "->权限，把禁止状态的权限设置为允许(建议允许全部)\n2." + errorMsg;
            }
        }
        return msg;
    }

    /**
     * By default, confirming navigates back up. STATUS_BLUETOOTH_OPERATION_FAILED passes false to
     * stay on the current screen.
     */
    private void showErrorDialog(String title, String msg, int code) {
        showErrorDialog(title, msg, code, true);
    }

    /**
     * The dialog title is the caller's title with the code appended with no separator; for
     * example, title T and code 8060 show as T8060. The flag is cleared before any navigation, so
     * the next error can show once this one is confirmed.
     */
    private void showErrorDialog(String title, String msg, int code, boolean isNavigateUp) {
        if(isShowingDialog){
            return;
        }
        isShowingDialog = true;
        CommonDialog.showDialog(MainActivity.this, title + code, msg, v -> {
            isShowingDialog = false;
            if(isNavigateUp) {
                Navigation.findNavController(MainActivity.this, R.id.nav_host_fragment).navigateUp();
            }
        }, null, true);
    }

    /**
     * Same guard and title format as showErrorDialog, but confirming finishes the activity instead
     * of navigating up.
     */
    private void showErrorDialogFinish(String title, String msg, int code) {
        
        if(isShowingDialog){
            return;
        }
        isShowingDialog = true;
        CommonDialog.showDialog(MainActivity.this, title + code, msg, v -> {
            isShowingDialog = false;
            finish();
        }, null, true);
    }

    /**
     * Toasts bypass isShowingDialog, so they can appear while an error dialog is open. The text
     * joins a fixed prefix, the code and msg with no separators.
     */
    private void showErrorToast(String msg, int code){
        ToastUtil.toast(MainActivity.this, "出错了" + code + msg);
    }

    

    

    /**
     * The drawer closes first. The HomeEvent carries the destination id for an RxBus subscriber of
     * HomeEvent; this class sends the event but does not receive it.
     */
    private void openFragment(int id){
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        RxBus.getInstance().send(new HomeEvent(id));
    }

    /**
     * Returns an empty string if the package lookup throws, so the header then shows the version
     * label with nothing after it.
     */
    private String getLocalVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Runs after super.onDestroy and before killAppProcess, because nothing after that call
        // gets to run.
        HmAgent.destroy();        
        killAppProcess();   

    }
    public void openDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }
    private void killAppProcess() {
        //注意：不能先杀掉主进程，否则逻辑代码无法继续执行，需先杀掉相关进程最后杀掉主进程
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // If ActivityManager is unavailable, no process is killed at all, not even this one.
        if (mActivityManager == null) return;
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        // Its own pid is skipped in this loop so that it can be killed last, after all the others.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        // A second way to end the process, after killing its own pid.
        System.exit(0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    /**
     * Accepts any FragmentActivity. A host other than MainActivity is only logged and otherwise
     * ignored, so fragments can call this without checking their host.
     */
    public static void showLoadingUi(FragmentActivity activity) {
        boolean isMain = activity instanceof MainActivity;
        DebugLogUtil.eLog("showLoadingUi----"+isMain);
        if(isMain){
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.showOrDisLoadingUi(true);
        }
    }
    /**
     * Same host check as showLoadingUi; it hides the overlay only when the activity is a
     * MainActivity.
     */
    public static void disLoadingUi(FragmentActivity activity) {
        boolean isMain = activity instanceof MainActivity;
        DebugLogUtil.eLog("disLoadingUi----"+isMain);
        if(isMain){
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.showOrDisLoadingUi(false);
        }
    }
    private void showOrDisLoadingUi(boolean isShow){
        // Looked up on every call, so the layout must contain layout_loading or loadView is null.
        View loadView = findViewById(R.id.layout_loading);
        if(isShow){
            // swallow clicks so the views behind the loading overlay stay untouched
            loadView.setOnClickListener(v->{
                
            });
            loadView.setVisibility(View.VISIBLE);
        }else{
            // Clearing the listener removes the click swallowing added when the overlay was shown.
            loadView.setOnClickListener(null);
            loadView.setVisibility(View.GONE);
        }
    }
}
