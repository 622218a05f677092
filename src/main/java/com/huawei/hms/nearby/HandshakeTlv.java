package com.huawei.hms.nearby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Handshake frame (type 3) of SslHandshaker: the sender's endpoint id and a random nonce.
 */
class HandshakeTlv extends Tlv {
    final String endpointId;
    final String nonce;

    HandshakeTlv(String endpointId, String nonce) {
        this.endpointId = endpointId;
        this.nonce = nonce;
    }

    @Override
    public byte getType() {
        return 3;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            writeString(out, endpointId);
            writeString(out, nonce);
        } catch (IOException e) {
            Logger.e("HandshakeTlv", "encode failed");
        }
        return bytes.toByteArray();
    }

    static HandshakeTlv parse(byte[] value) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        try {
            return new HandshakeTlv(readString(in), readString(in));
        } catch (IOException e) {
            return null;
        }
    }
}
