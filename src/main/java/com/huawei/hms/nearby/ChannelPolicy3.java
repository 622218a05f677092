package com.huawei.hms.nearby;

/**
 * Inner medium / channel policy. Instances are compared with equals, so each constant is one
 * value and two instances with the same value are equal.
 */
public final class ChannelPolicy3 {
    public static final ChannelPolicy3 DEFAULT = new ChannelPolicy3(0, "DEFAULT");
    public static final ChannelPolicy3 BLUETOOTH = new ChannelPolicy3(1, "BLUETOOTH");
    public static final ChannelPolicy3 HOTSPOT = new ChannelPolicy3(2, "HOTSPOT");
    public static final ChannelPolicy3 P2P = new ChannelPolicy3(3, "P2P");
    public static final ChannelPolicy3 MULTI_POINT = new ChannelPolicy3(4, "MULTI_POINT");
    public static final ChannelPolicy3 POLICY_PRIMARY = new ChannelPolicy3(5, "POLICY_PRIMARY");
    public static final ChannelPolicy3 POLICY_SECONDARY = new ChannelPolicy3(6, "POLICY_SECONDARY");
    public static final ChannelPolicy3 POLICY_UNSUPPORTED = new ChannelPolicy3(7, "POLICY_UNSUPPORTED");

    private final int value;
    private final String name;

    private ChannelPolicy3(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof ChannelPolicy3 && ((ChannelPolicy3) obj).value == value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
