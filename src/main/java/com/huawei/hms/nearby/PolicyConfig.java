/*
 * Holds one channel policy, built through PolicyConfigBuilder.
 */
package com.huawei.hms.nearby;

import java.util.Objects;

/**
 * Holds a single channel policy. A null policy becomes InnerChannelPolicy.DEFAULT, so getPolicy()
 * never returns null.
 */
public final class PolicyConfig {
    private InnerChannelPolicy policy = InnerChannelPolicy.DEFAULT;

    private PolicyConfig(InnerChannelPolicy policy) {
        if (policy != null) {
            this.policy = policy;
        }

    }

    public InnerChannelPolicy getPolicy() {
        return this.policy;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        } else {
            // Two configs are equal when their policies are equal. A config built with a null
            // policy therefore equals one built with InnerChannelPolicy.DEFAULT.
            return !(that instanceof PolicyConfig) ? false : this.policy.equals(((PolicyConfig)that).policy);
        }
    }

    @Override
    public int hashCode() {
        // The hash comes from the same policy field that equals compares, so equal configs hash
        // equally.
        return Objects.hashCode(this.policy);
    }

    public static final class PolicyConfigBuilder {
        private InnerChannelPolicy policy;

        public PolicyConfigBuilder() {
            this(null);
        }

        /**
         * Starts from an existing config's policy; a null config leaves the policy null, which
         * build turns into DEFAULT.
         */
        public PolicyConfigBuilder(PolicyConfig config) {
            if (config != null) {
                this.policy = config.policy;
            }

        }

        /**
         * null is accepted here and maps to DEFAULT when build runs.
         */
        public PolicyConfig.PolicyConfigBuilder setPolicy(InnerChannelPolicy policy) {
            this.policy = policy;
            return this;
        }

        public PolicyConfig build() {
            return new PolicyConfig(this.policy);
        }

    }
}
