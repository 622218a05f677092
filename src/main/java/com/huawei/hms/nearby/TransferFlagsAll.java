/*
 * Transfer flags with all three transfer paths allowed.
 */
package com.huawei.hms.nearby;

class TransferFlagsAll extends RadioCapability.TransferFlags {
    TransferFlagsAll() {
        this.primaryAllowed = true;
        this.secondaryAllowed = true;
        this.tertiaryAllowed = true;
    }
}
