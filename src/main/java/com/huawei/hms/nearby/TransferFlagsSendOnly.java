/*
 * Transfer flags allowing only the primary path.
 */
package com.huawei.hms.nearby;

class TransferFlagsSendOnly extends RadioCapability.TransferFlags {
    TransferFlagsSendOnly() {
        this.primaryAllowed = true;
    }
}
