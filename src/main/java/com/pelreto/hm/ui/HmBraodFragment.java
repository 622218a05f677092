/*
 * Receiver screen that gets the device ready to be found by the other phone. On activity creation
 * it checks the needed permissions, showing an explanatory dialog and a runtime request when any
 * are missing. Once permissions are granted it requires location services to be on before calling
 * HmAgent to init and start broadcasting. Separately, a one-shot RxJava timer started in
 * onCreateView checks Bluetooth discoverability. If the device is not discoverable it shows a
 * prompt panel; if it is, it re-arms itself every 30 seconds. onDestroyView cancels the timer.
 */
package com.pelreto.hm.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.huawei.hms.nearby.StatusCode;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.HmAgent;
import com.pelreto.hm.event.EventException;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.ui.widget.PermissionDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HmBraodFragment extends HmBaseFragment {


    /**
     * The single pending discoverability timer. startTimer disposes any earlier one first, so at
     * most one is live, and stopTimer resets it to null.
     */
    private Disposable disposable;

    /**
     * Request codes. The receiver code comes back through onRequestPermissionsResult. The setting,
     * GPS and visibility codes are matched in onActivityResult.
     */
    private final int requestPermissionReceiver = 2000;
    private final int requestPermissionSetting = 2880;
    private final int requestGPS = 2001;
    private final int REQUEST_BLUETOOTH_VISIBLE = 3000;//请求蓝牙可见性

    @Override
    String getTitleText() {
        return getTextString(R.string.receive_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorReportUtil.umengEvent("radar_receiver", "radar_receiver", "radar_receiver");
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startHm();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point after the activity exists. It goes straight to the location check when
     * permissions are already held; otherwise it shows the explanation dialog, whose confirm
     * button requests them with requestPermissionReceiver.
     */
    private void startHm() {
        if (hasReceiverPerms()) {
            clickReceiverBtn(true);
        } else {
            showDialog(requestPermissionReceiver);
        }
    }

    /**
     * Builds the permission set by API level from 8 common entries. On API 31 and up it adds 3
     * Bluetooth permissions, giving 11. On API 30 it adds 2 legacy Bluetooth ones, giving 10. On
     * API 29 and below it also adds WRITE_EXTERNAL_STORAGE, giving 11.
     */
    private String[] necessaryReceiverPerms() {
        List<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.READ_PHONE_STATE);
        perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        perms.add(Manifest.permission.READ_CONTACTS);
        perms.add(Manifest.permission.WRITE_CONTACTS);
        perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        perms.add(Manifest.permission.ACCESS_WIFI_STATE);
        perms.add(Manifest.permission.CHANGE_WIFI_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms.add(Manifest.permission.BLUETOOTH_SCAN);
            perms.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            perms.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            perms.add(Manifest.permission.BLUETOOTH_ADMIN);
            perms.add(Manifest.permission.BLUETOOTH);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        return perms.toArray(new String[0]);
    }

    private boolean hasReceiverPerms() {
        // Only the permissions GlobalSetting returns from getUnRejectedPerms are checked. A null
        // or empty result counts as having everything, so the dialog is skipped and the location
        // check runs directly.
        String[] perms = AppManager.getInstance().getGlobalSetting().getUnRejectedPerms(necessaryReceiverPerms());
        if (perms == null || perms.length == 0) {
            return true;
        }
        return PermissionUtil.hasPermission(perms);
    }

    private void showDialog(final int code) {
        // The confirm listener runs the runtime request with the given code; the dismiss listener
        // closes this screen through finish.
        PermissionDialog.showDialog(getActivity(), "资料传输必备权限", getBuilder(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(code);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HmBraodFragment.this.finish();
            }
        }, null, null);
    }

    /**
     * Text shown in the permission dialog, one line per permission group, explaining what each is
     * used for.
     */
    private SpannableStringBuilder getBuilder() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("蓝牙权限：用于发现和配对新旧手机\n")
                .append("定位权限:开启WIFI直连高速传输\n")
                .append("通讯录权限:保存接收的联系人\n")
                .append("存储权限:保存接收的文件\n")
                .append("WIFI状态权限:根据WIFI状态切换传输通道\n")
                .append("电话(读取手机状态和身份)权限:通过IMEI对用户唯一标识，统计配对成功率\n");
        return builder;
    }

    private void requestPermission(int requestCode) {
        // Without an attached activity the request is dropped, and nothing else continues the
        // flow.
        if (getActivity() == null) {
            return;
        }
        // Calling the fragment's requestPermissions, not the activity's, routes the answer to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(necessaryReceiverPerms(), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each denied permission is recorded with updatePermission and the whole setting is saved
        // before deciding. Only when nothing was denied does it move on to the location check with
        // isFirst true. An empty grantResults array leaves hasAll true, so it also moves on.
        if (requestCode == requestPermissionReceiver) {
            GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
            boolean hasAll = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasAll = false;
                    setting.updatePermission(permissions[i]);
                }
            }
            SharedPreferencesUtil.saveAppSetting(getActivity(), setting);
            if (hasAll) {
                clickReceiverBtn(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning with the setting code re-checks the full PermissionUtil.getAllPerms set and
        // needs a live binding; otherwise it shows a toast and closes the screen.
        if (requestCode == requestPermissionSetting) {
            if (PermissionUtil.hasPermission(PermissionUtil.getAllPerms()) && binding != null) {
                clickReceiverBtn(true);
            } else {
                ToastUtil.toast(requireContext(), "没权限，无法匹配旧手机");
                finish();
            }
        } else if (requestCode == requestGPS) {
            clickReceiverBtn(false);
        } else if (requestCode == REQUEST_BLUETOOTH_VISIBLE) {
            DebugLogUtil.i("请求蓝牙可见性的结果");
        }

    }

    /**
     * isFirst decides whether a disabled location service triggers the dialog that opens system
     * location settings. The permission paths pass true and the return from settings passes false,
     * so the dialog and settings page cannot loop.
     */
    private void clickReceiverBtn(boolean isFirst) {
        LocationManager manager = (LocationManager) App.getInstance().getApplicationContext().
                getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is reported, and the only way out of the dialog is closing the
        // screen.
        if (manager == null) {
            ErrorReportUtil.reportError("manager = null,无法获取位置服务");
            CommonDialog.showDialog(getActivity(), "提示", "无法获取位置服务，请重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HmBraodFragment.this.finish();
                }
            }, null, true);
            return;
        }
        if (LocationManagerCompat.isLocationEnabled(manager)) {
            openHm();
        } else if (isFirst) {
            CommonDialog.showDialog(getActivity(), "重要提示", getString(R.string.gps_note), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, requestGPS);
                }
            }, null, true);
        }

    }

    /**
     * Binding is null once the view is gone, so nothing starts after teardown. HmAgent must be
     * initialised, here with false and the activity, before startBroadcasting is called.
     */
    private void openHm() {
        if (binding == null) {
            return;
        }
        ErrorReportUtil.umengEvent("clickNew", "clickNew", "clickNew");
        HmAgent.getInstance().initHmAgent(false, requireActivity());
        HmAgent.getInstance().startBroadcasting(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first discoverability check runs 8 seconds after the view is created.
        startTimer(8);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps the timer callback from touching a destroyed view.
        stopTimer();
        super.onDestroyView();
    }

    /**
     * Emits once after the delay and runs the check on the main thread. Errors are only printed,
     * which ends the polling.
     */
    private void startTimer(int second) {
        stopTimer();
        disposable = Observable.timer(second, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        enableOrDisableBluetooth();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void stopTimer() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Looks up the adapter from BluetoothManager and falls back to getDefaultAdapter. On API 31
     * and up, a missing BLUETOOTH_SCAN permission posts an EventException on RxBus and returns
     * without re-arming the timer. A scan mode other than connectable-discoverable shows the
     * prompt panel. Discoverable mode re-arms a 30-second check, so polling continues only while
     * the device stays visible. Without any adapter it shows a toast and logs.
     */
    public void enableOrDisableBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) App.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = null;
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(App.getInstance(),
                        Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    DebugLogUtil.e("No permission android.permission.BLUETOOTH_SCAN");
                    RxBus.getInstance().send(new EventException(StatusCode.STATUS_MISSING_PERMISSION_BLUETOOTH_SCAN, "缺少蓝牙扫描权限"));
                    return;
                }
            }
            int scanmode = bluetoothAdapter.getScanMode();
            DebugLogUtil.d("bluetoothAdapter.getScanMode();--" + scanmode);
            if (scanmode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                showBluetoothUi();
            } else {
                startTimer(30);
            }
        } else {
            ToastUtil.toast(App.getInstance(), "蓝牙不可用");
            DebugLogUtil.eLog("bluetoothAdapter null，蓝牙不可用");
        }
    }

    /**
     * No-op without a binding. Cancel only hides the panel, so no further checks are scheduled.
     * The right button hides it, re-arms a 30-second check and asks the system to make the device
     * discoverable for 300 seconds. That result is only logged in onActivityResult.
     */
    private void showBluetoothUi() {
        if (binding != null) {
            binding.layoutBluetoothNote.setVisibility(View.VISIBLE);
            binding.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.layoutBluetoothNote.setVisibility(View.GONE);
                }
            });
            binding.btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    binding.layoutBluetoothNote.setVisibility(View.GONE);
                    startTimer(30);
                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivityForResult(discoverableIntent, REQUEST_BLUETOOTH_VISIBLE);
                }
            });

        }
    }

    /**
     * Navigation action the base fragment uses to move to the transfer screen.
     */
    @Override
    int getNaviActionToTransFragment() {
        return R.id.radar_braod_to_file_transfer;
    }

    /**
     * Label for the peer device, plus the page it should be on (next method); this side names the
     * old phone and its sending page.
     */
    @Override
    String otherPhone() {
        return "旧手机";
    }

    @Override
    String otherPhonePage() {
        return "发送页";
    }
}
