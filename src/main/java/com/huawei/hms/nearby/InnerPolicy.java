package com.huawei.hms.nearby;

/**
 * Inner medium / channel policy. Instances are compared with equals, so each constant is one
 * value and two instances with the same value are equal.
 */
public final class InnerPolicy {
    public static final InnerPolicy DEFAULT = new InnerPolicy(0, "DEFAULT");
    public static final InnerPolicy BLUETOOTH = new InnerPolicy(1, "BLUETOOTH");
    public static final InnerPolicy HOTSPOT = new InnerPolicy(2, "HOTSPOT");
    public static final InnerPolicy P2P = new InnerPolicy(3, "P2P");
    public static final InnerPolicy MULTI_POINT = new InnerPolicy(4, "MULTI_POINT");
    public static final InnerPolicy POLICY_PRIMARY = new InnerPolicy(5, "POLICY_PRIMARY");
    public static final InnerPolicy POLICY_SECONDARY = new InnerPolicy(6, "POLICY_SECONDARY");
    public static final InnerPolicy POLICY_UNSUPPORTED = new InnerPolicy(7, "POLICY_UNSUPPORTED");

    private final int value;
    private final String name;

    private InnerPolicy(int value, String name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof InnerPolicy && ((InnerPolicy) obj).value == value);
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
