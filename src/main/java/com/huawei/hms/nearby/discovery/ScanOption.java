package com.huawei.hms.nearby.discovery;

/**
 * Options of scanning.
 */
public final class ScanOption {
    private final Policy policy;

    private ScanOption(Policy policy) {
        this.policy = policy;
    }

    public Policy getPolicy() {
        return policy;
    }

    /**
     * Builder of ScanOption; setPolicy changes this builder and returns it.
     */
    public static final class Builder {
        private Policy policy;

        public Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }

        public ScanOption build() {
            return new ScanOption(policy);
        }
    }
}
