package com.huawei.hms.nearby;

/**
 * Receives the TLVs of one type from a Channel, on the channel's reader thread.
 */
public interface TlvListener {
    byte getType();

    void onTlvReceived(Tlv tlv);
}
