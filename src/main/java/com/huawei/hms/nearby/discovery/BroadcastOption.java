package com.huawei.hms.nearby.discovery;

/**
 * Options of broadcasting.
 */
public final class BroadcastOption {
    private final Policy policy;

    private BroadcastOption(Policy policy) {
        this.policy = policy;
    }

    public Policy getPolicy() {
        return policy;
    }

    /**
     * Builder of BroadcastOption; setPolicy changes this builder and returns it.
     */
    public static final class Builder {
        private Policy policy;

        public Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }

        public BroadcastOption build() {
            return new BroadcastOption(policy);
        }
    }
}
