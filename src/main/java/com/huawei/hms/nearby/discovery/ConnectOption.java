package com.huawei.hms.nearby.discovery;

/**
 * Options of a connect request.
 */
public final class ConnectOption {
    private final ChannelPolicy policy;

    private ConnectOption(ChannelPolicy policy) {
        this.policy = policy;
    }

    public ChannelPolicy getPolicy() {
        return policy;
    }

    /**
     * Builder of ConnectOption; setPolicy changes this builder and returns it.
     */
    public static final class Builder {
        private ChannelPolicy policy;

        public Builder setPolicy(ChannelPolicy policy) {
            this.policy = policy;
            return this;
        }

        public ConnectOption build() {
            return new ConnectOption(policy);
        }
    }
}
