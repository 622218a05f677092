/*
 * Transfer flags that set nothing, leaving every flag at the base class default.
 */
package com.huawei.hms.nearby;

class TransferFlagsNone extends RadioCapability.TransferFlags {
    TransferFlagsNone() {
    }
}
