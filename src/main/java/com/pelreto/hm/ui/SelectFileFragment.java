package com.pelreto.hm.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.LocationManagerCompat;

import com.prilevan.switcher.databinding.FragmentSelectFileBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.ClickCallback;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.HmAgent;
import com.pelreto.hm.MainActivity;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.data.AsyncContacts;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.ui.send.BaseSelectFragment;
import com.pelreto.hm.ui.send.FragmentType;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.ui.widget.PermissionDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxView;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SelectFileFragment extends BaseFragment<FragmentSelectFileBinding, CommonViewModel> {

    /**
     * Each request code is distinct so onRequestPermissionsResult and onActivityResult can tell
     * which button started the request; requestGPS uses a separate 2001 range for the location
     * settings screen.
     */
    private int requestPermsImg = 3001;
    private int requestPermsVideo = 3002;
    private int requestPermsFile = 3003;
    private int requestPermsBook = 3004;
    private int requestPermsMusic = 3005;
    private int requestPermsSender = 3006;
    private int requestPermsApp = 3007;
    private int requestGPS = 2001;

    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View view, ViewGroup container, Bundle savedInstanceState) {
        setCustomContentView();
        // Declining the privacy sheet leaves this screen; accepting just keeps it open.
        BasicFunctionSheet.maybeShowPrivacySheet(binding.btnSend, new BasicFunctionSheet.BasicFunctionSheetCallback() {
            @Override
            public void no() {
                NavigationUI.navigateUp(binding.btnSend);
            }

            @Override
            public void ok() {

            }
        });
    }

    private void setCustomContentView() {
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickApp();
            }
        }, binding.imgApp);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickView(true, binding.imgImage, R.id.select_to_image, requestPermsImg, "图片");
            }
        }, binding.imgImage);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickView(true, binding.imgVideo, R.id.select_to_video, requestPermsVideo, "视频");
            }
        }, binding.imgVideo);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickView(true, binding.imgFile, R.id.select_to_document, requestPermsFile, "文档");
            }
        }, binding.imgFile);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickBook(true);
            }
        }, binding.imgBook);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                clickView(true, binding.imgMusic, R.id.select_to_music, requestPermsMusic, "音乐");
            }
        }, binding.imgMusic);
        // Unlike the other buttons, the send button passes 3L to RxView.
        RxView.setOnClickListeners(new RxView(3L) {
            @Override
            public void onSingleClick(View v) {
                senderView();
            }
        }, binding.btnSend);

        // Each observer updates its own counter, and through setTextCount also refreshes the
        // shared total size and time labels.
        App.getInstance().getLocalLocalDataRequest().getSelectedImages().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountImg);
        });
        App.getInstance().getLocalLocalDataRequest().getSelectedVideos().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountVideo);
        });
        App.getInstance().getLocalLocalDataRequest().getSelectedMusics().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountMusic);
        });

        App.getInstance().getLocalLocalDataRequest().getSelectedApps().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountApp);
        });

        App.getInstance().getLocalLocalDataRequest().getSelectedFiles().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountFile);
        });
        App.getInstance().getLocalLocalDataRequest().getSelectedContacts().observe(getViewLifecycleOwner(), m -> {
            setTextCount(m.size(), binding.selectedCountBook);
        });
        ErrorReportUtil.umengEvent("SelectFileFragment", "radar_receiver", "radar_receiver");
    }

    private void senderView() {
        // With nothing selected only a prompt is shown and no permission is requested.
        if (App.getInstance().getLocalLocalDataRequest().hasSelected()) {
            String[] permissions = AppManager.getInstance().getGlobalSetting().getUnRejectedPerms(PermissionUtil.getOldPhoneSendPermission());
            if (PermissionUtil.hasPermission(permissions)) {
                clickSender(true);
            } else {
                // Null or empty means every needed permission is excluded by getUnRejectedPerms,
                // so there is nothing left to ask and only a toast is shown.
                if (permissions != null && permissions.length > 0) {
                    PermissionDialog.showDialog(getActivity(), "资料传输必备权限", getBuilder(), v -> {
                        requestSenderPermission(permissions);
                    }, null, "好的", "暂不使用");
                } else {
                    ToastUtil.toast(getActivity(), "无资料传输必备权限");
                }
            }
        } else {
            CommonDialog.showDialog(getActivity(), "提示", "请选择要发送的文件", null, null, true);
        }
    }

    private SpannableStringBuilder getBuilder() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("蓝牙权限：用于新旧手机建立连接\n").
                append("定位权限:开启WIFI直连高速传输\n").
                append("存储权限:高速传输时，保存文件的中间状态\n").
                append("WIFI状态权限:根据WIFI状态切换传输通道\n").
                append("电话(读取手机状态和身份)权限:通过IMEI对用户唯一标识，统计配对成功率\n");
        return builder;
    }

    /**
     * showRequestDialog is false on the way back from location settings or a permission result, so
     * the user is not prompted again in a loop.
     */
    private void clickSender(boolean showRequestDialog) {
        LocationManager locationManager =
                (LocationManager) App.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            CommonDialog.showDialog(getActivity(), "蓝牙扫描失败", "无法获取位置服务，请重试", null, null, true);
            return;
        }
        // Location services must be on before openHm runs; otherwise the user is offered the
        // system location settings.
        boolean hasLocationOpen = LocationManagerCompat.isLocationEnabled(locationManager);
        if (hasLocationOpen) {
            openHm();
        } else {
            if (showRequestDialog) {
                PermissionDialog.showDialog(getActivity(), "重要提示", getString(R.string.gps_note), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(myintent, requestGPS);
                    }
                }, null, "好的", "暂不使用");
            }
        }
    }

    private void openHm() {
        // The view may already be gone when this runs from a permission or activity callback.
        if (binding == null) {
            return;
        }
        HmAgent.getInstance().initHmAgent(true, getActivity());
        // These labels hold the values setTextCount last took from selectSize().
        String size = binding.tvSize.getText().toString();
        String time = binding.tvTiem.getText().toString();
        HmScanFragment.start(binding.btnSend, false, size, time);
    }


    private void retryReqStorage() {
        DataRequest localDataRequest = App.getInstance().getLocalLocalDataRequest();
        localDataRequest.getLocalMusics();
        localDataRequest.getLocalImages();
        localDataRequest.getLocalVideos();
        localDataRequest.getLocalFiles();
    }

    /**
     * Returns before touching the labels if textView is null.
     */
    private void setTextCount(int size, TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setText(String.valueOf(size));
        textView.setSelected(size > 0);
        // Index 0 is shown as the size and index 1 as the time, so selectSize() must return at
        // least two elements.
        String[] sizeCount = App.getInstance().getLocalLocalDataRequest().selectSize();
        binding.tvSize.setText(sizeCount[0]);
        binding.tvTiem.setText(sizeCount[1]);
    }


    /**
     * canRequest is false after a grant, which skips the check and navigates directly; androidPer
     * is only used for dialog text, so null is fine then.
     */
    private void clickView(boolean canRequest, View v, int action, int perCode, String androidPer) {
        if (canRequest && PermissionUtil.noStoragePerms()) {
            if (AppManager.getInstance().getGlobalSetting().canRequestPerm(PermissionUtil.getExternalStorage())) {
                PermissionDialog.showDialog(getActivity(), "需要存储权限", permissionNote(androidPer),
                        view -> {
                            requestStoragePerms(perCode);
                        }, null, "好的", "暂不使用");
            } else {
                ToastUtil.toast(getActivity(), "无存储权限，无法使用该功能");
            }
        } else {
            navigation(v, action);
        }
    }

    /**
     * The type is inserted three times into the note text.
     */
    private String permissionNote(String type) {
        return "传输" + type + "需要开启" + type + "权限,如拒绝授权，您将无法使用" + type + "传输功能,但不会影响您使用其它功能。";
    }

    private void navigation(View v, int action) {
        Bundle bundle = new Bundle();
        // Every selection screen opened from here gets TYPE_SEND_FILE.
        bundle.putInt(BaseSelectFragment.KEY_ACTIVITYTYPE, FragmentType.TYPE_SEND_FILE);
        NavigationUI.navigation(v, action, bundle);
    }

    private void clickBook(boolean canRequest) {
        if (canRequest && !PermissionUtil.hasContactPerms()) {
            if (AppManager.getInstance().getGlobalSetting().canRequestPerm(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                PermissionDialog.showDialog(getActivity(), "需要通讯录权限", permissionNote("通讯录"), view -> {
                    requestContactPerms(requestPermsBook);
                }, null, "好的", "暂不使用");
            } else {
                ToastUtil.toast(getActivity(), "无通讯录权限，无法使用该功能");
            }
        } else {
            // Contacts have no selection screen; tapping toggles between selecting all local
            // contacts and clearing the selection. The load starts first, so the toggle waits for it.
            App.getInstance().getLocalLocalDataRequest().getLocalContacts();
            book(() -> {
                DataRequest dataRequest = App.getInstance().getLocalLocalDataRequest();
                if (dataRequest.isSelectedAll(dataRequest.getLocalContacts(), dataRequest.getSelectedContacts())) {
                    dataRequest.removeAll(dataRequest.getSelectedContacts());
                } else {
                    dataRequest.addAll(dataRequest.getLocalContacts(), dataRequest.getSelectedContacts());
                }
            });
        }
    }


    private void clickApp() {
        GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
        // This is an in-app consent flag with no system permission request; setAppPerms records
        // acceptance before navigating.
        if (globalSetting.haveAppsPerms) {
            goAppUi();
        } else {
            PermissionDialog.showDialog(requireActivity(), "需要获取已安装软件列表", "传输已安装软件需要授权查询本设备的已安装软件列表，如拒绝授权，您将无法使用应用传输功能，但不影响您使用其它功能。",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globalSetting.setAppPerms();
                            goAppUi();
                        }
                    }, null, "好的", "暂不使用");
        }
    }

    private void goAppUi() {
        navigation(binding.imgApp, R.id.select_to_apk);
    }

    /**
     * While contacts are still loading, the action is deferred behind a loading UI; otherwise the
     * loading UI is dismissed and the action runs immediately.
     */
    private void book(ClickCallback clickCallback) {
        if (AsyncContacts.isRunning()) {
            showLoading(clickCallback);
        } else {
            destoryDialog();
            clickCallback.callback();
        }
    }

    // Polls every 3 seconds until contact loading has finished
    private void showLoading(ClickCallback clickCallback) {
        // Each poll calls showLoadingUi again, and a timer error dismisses the loading UI without
        // running the action.
        MainActivity.showLoadingUi(getActivity());
        Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    book(clickCallback);
                }, throwable -> {
                    destoryDialog();
                    DebugLogUtil.e("失败了---" + throwable.getMessage());
                });
    }

    private void destoryDialog() {
        MainActivity.disLoadingUi(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            // Each denied permission is recorded, and any denial blocks the follow-up action below.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                globalSetting.updatePermission(permissions[i]);
                allGranted = false;
            }
        }
        // Saved before the binding check so recorded denials persist even when the view is gone.
        SharedPreferencesUtil.saveAppSetting(getActivity(), globalSetting);
        if (binding == null) {
            ToastUtil.toast(App.getInstance(), "请重启App后使用");
            return;
        }
        // An empty grantResults, as when the request is cancelled, leaves this true and runs the
        // follow-up action.
        if (allGranted) {
            DataRequest dataRequest = App.getInstance().getLocalLocalDataRequest();
            if (requestCode == requestPermsImg) {
                retryReqStorage();
                clickView(false, binding.imgImage, R.id.select_to_image, requestCode, null);
            } else if (requestCode == requestPermsVideo) {
                retryReqStorage();
                clickView(false, binding.imgVideo, R.id.select_to_video, requestCode, null);
            } else if (requestCode == requestPermsMusic) {
                retryReqStorage();
                clickView(false, binding.imgMusic, R.id.select_to_music, requestCode, null);
            } else if (requestCode == requestPermsFile) {
                retryReqStorage();
                clickView(false, binding.imgFile, R.id.select_to_document, requestCode, null);
            } else if (requestCode == requestPermsBook) {
                dataRequest.getLocalContacts();
                clickBook(false);
            } else if (requestCode == requestPermsSender) {
                clickSender(false);
            }
        } else {
            // A denial of the sender permissions still goes to openHm, without the location check
            // in clickSender.
            if (requestCode == requestPermsSender) {
                openHm();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; location state is rechecked without showing the dialog again.
        if (requestCode == requestGPS) {
            clickSender(false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and later, storage codes return here from the all-files-access screen;
            // if access was not granted, the runtime storage permissions are requested with the
            // same code.
            if (requestCode == requestPermsImg || requestCode == requestPermsMusic || requestCode == requestPermsFile|| requestCode == requestPermsVideo) {
                if (Environment.isExternalStorageManager()) {
                    retryReqStorage();
                } else {
                    requestStoragePermsNotManagerPerms(requestCode);
                }
            }
        }
    }

    private void requestSenderPermission(String[] permissions) {
        // Fragment.requestPermissions throws if the fragment is not attached; the error is
        // reported instead of crashing.
        try {
            requestPermissions(permissions, requestPermsSender);
        } catch (Exception e) {
            ErrorReportUtil.reportError(e);
        }
    }

    private void requestStoragePerms(int requestCode) {
        // From Android 11, storage uses all-files access, whose result arrives in onActivityResult
        // rather than onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PermissionUtil.reqAllFilesAccessPermission(this, requestCode);
        } else {
            requestStoragePermsNotManagerPerms(requestCode);
        }
    }

    private void requestStoragePermsNotManagerPerms(int requestCode) {
        try {
            requestPermissions(PermissionUtil.getExternalStorage(), requestCode);
        } catch (Exception e) {
            ErrorReportUtil.reportError(e);
        }
    }

    private void requestContactPerms(int requestCode) {
        try {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, requestCode);
        } catch (Exception e) {
            ErrorReportUtil.reportError(e);
        }
    }

    @Override
    protected int getCustomContentView() {
        return R.layout.fragment_select_file;
    }

    @Override
    protected String getFragmentTag() {
        return "SelectFileFragment";
    }
}
