/*
 * Immutable choice of transport policy, made through Builder and compared by that policy alone. A
 * null policy at construction falls back to BLUETOOTH, so medium is never null and equals can call
 * it directly.
 */
package com.huawei.hms.nearby;

import java.util.Objects;

public final class Options {

    private InnerPolicy medium = InnerPolicy.BLUETOOTH;

    private Options(InnerPolicy medium) {
        if (medium != null) {
            this.medium = medium;
        }
    }

    public InnerPolicy getMedium() {
        return medium;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof Options && medium.equals(((Options) obj).medium);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(medium);
    }

    public static final class Builder {
        private InnerPolicy medium;

        /**
         * Starts with no medium, which build turns into BLUETOOTH.
         */
        public Builder() {
            this(null);
        }

        /**
         * Copies the medium from an existing Options, or starts empty for null.
         */
        public Builder(Options options) {
            if (options != null) {
                this.medium = options.medium;
            }
        }

        public Builder setMedium(InnerPolicy media) {
            medium = media;
            return this;
        }

        public Options build() {
            return new Options(medium);
        }
    }
}
