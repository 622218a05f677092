package com.huawei.hms.nearby;

/**
 * Inner channel policy of a connection: NONE lets the broadcaster try the Wi-Fi upgrade after
 * connecting, BLUETOOTH keeps the first link, WIFI requires the Wi-Fi link.
 */
public enum InnerChannelPolicy {
    NONE,
    BLUETOOTH,
    WIFI,
    DEFAULT
}
