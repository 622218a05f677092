package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns system broadcasts into ConnectionCallback calls. Each callback is registered with a mask
 * of the events it wants: 1 screen on/off (onAvailabilityChanged), 2 Bluetooth device found
 * (onDeviceFound), 4 Bluetooth adapter state (onError), 8 Bluetooth inquiry finished (onStop),
 * 32 Wi-Fi state (onCode), 64 soft AP state (onTimeout), 128 Wi-Fi network connected (onDone),
 * 256 P2P connection (onConnectionInfoChanged), 512 P2P state (onRetry), 1024 P2P peers changed
 * (onReset). One receiver on the application context serves all callbacks while any is
 * registered.
 */
public class CallbackManager {
    private static final String TAG = "CallbackManager";
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static volatile CallbackManager instance;

    private final Map<ConnectionCallback, Integer> callbacks = new ConcurrentHashMap<>();
    private final Object lock = new Object();
    private BroadcastReceiver receiver;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                if (instance == null) {
                    instance = new CallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * A callback registered again keeps its earlier events and adds the new ones.
     */
    public void register(ConnectionCallback callback, int mask) {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            callbacks.merge(callback, mask, (old, add) -> old | add);
            if (receiver == null) {
                registerReceiver();
            }
        }
        Logger.d(TAG, "register " + callback.getLabel() + ", mask " + callbacks.get(callback));
    }

    public void unregister(ConnectionCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            callbacks.remove(callback);
            if (callbacks.isEmpty() && receiver != null) {
                Context context = ApplicationHolder.getContext();
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    Logger.w(TAG, "unregisterReceiver: " + e.getMessage());
                }
                receiver = null;
            }
        }
    }

    private void registerReceiver() {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            Logger.e(TAG, "no context, system events are not received");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                dispatch(intent);
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void dispatch(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        for (Map.Entry<ConnectionCallback, Integer> entry : callbacks.entrySet()) {
            ConnectionCallback callback = entry.getKey();
            int mask = entry.getValue();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_SCREEN_OFF:
                    if ((mask & 1) != 0) {
                        callback.onAvailabilityChanged(Intent.ACTION_SCREEN_ON.equals(action));
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    if ((mask & 2) != 0) {
                        callback.onDeviceFound(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    if ((mask & 4) != 0) {
                        callback.onError(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if ((mask & 8) != 0) {
                        callback.onStop();
                    }
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    if ((mask & 32) != 0) {
                        callback.onCode(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN));
                    }
                    break;
                case WIFI_AP_STATE_CHANGED_ACTION:
                    if ((mask & 64) != 0) {
                        callback.onTimeout(intent.getIntExtra("wifi_state", 0));
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    if ((mask & 128) != 0) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        callback.onDone(info != null && info.isConnected());
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    if ((mask & 256) != 0) {
                        WifiP2pInfo p2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                        callback.onConnectionInfoChanged(p2pInfo, networkInfo);
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    if ((mask & 512) != 0) {
                        callback.onRetry(intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, 0));
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    if ((mask & 1024) != 0) {
                        callback.onReset();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
