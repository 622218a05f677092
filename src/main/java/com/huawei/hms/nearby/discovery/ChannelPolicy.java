package com.huawei.hms.nearby.discovery;

/**
 * Channel a connection carries its data over.
 */
public final class ChannelPolicy {
    /**
     * The engine picks the channel, moving to Wi-Fi when it can.
     */
    public static final ChannelPolicy CHANNEL_AUTO = new ChannelPolicy("AUTO");

    private final String name;

    private ChannelPolicy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
