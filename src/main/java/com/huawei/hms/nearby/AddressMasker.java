/*
 * Masks identifiers for log output: numeric ids keep only their last three decimal digits, and a
 * 17-character address hides its final five characters.
 */
package com.huawei.hms.nearby;

public class AddressMasker {
    public static String maskDataId(long dataId) {
        // The remainder is not zero-padded. For example, 123456 gives "******456" and 1005 gives
        // "******5".
        return "******" + dataId % 1000L;
    }

    public static String maskAddress(String address) {
        if (address == null) {
            return "null";
        } else {
            return address.length() == 17 ? address.substring(0, 12) + "**:**" : "******";
        }
    }

    public static String maskTransferId(long transId) {
        return "******" + transId % 1000L;
    }
}
