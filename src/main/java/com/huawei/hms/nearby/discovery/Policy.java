package com.huawei.hms.nearby.discovery;

/**
 * Discovery and broadcast topology.
 */
public final class Policy {
    /**
     * One to one: a single connection between two devices.
     */
    public static final Policy POLICY_P2P = new Policy("P2P");

    private final String name;

    private Policy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
