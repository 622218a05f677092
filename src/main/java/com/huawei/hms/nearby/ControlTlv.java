package com.huawei.hms.nearby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Connection control frame (type 2) of ConnectionChannel. Commands: 1 request (carries the
 * requester's ConnectionParams), 2 create connection, 3 accept, 4 reject.
 */
class ControlTlv extends Tlv {
    static final byte REQUEST = 1;
    static final byte CREATE = 2;
    static final byte ACCEPT = 3;
    static final byte REJECT = 4;

    final byte command;
    String name;
    String authToken;
    String peerInfo;
    String endpointId;
    String channelPolicy;
    byte scanMode;
    byte advertiseMode;

    ControlTlv(byte command) {
        this.command = command;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(command);
            writeString(out, name);
            writeString(out, authToken);
            writeString(out, peerInfo);
            writeString(out, endpointId);
            writeString(out, channelPolicy);
            out.writeByte(scanMode);
            out.writeByte(advertiseMode);
        } catch (IOException e) {
            Logger.e("ControlTlv", "encode failed");
        }
        return bytes.toByteArray();
    }

    static ControlTlv parse(byte[] value) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        try {
            ControlTlv tlv = new ControlTlv(in.readByte());
            tlv.name = readString(in);
            tlv.authToken = readString(in);
            tlv.peerInfo = readString(in);
            tlv.endpointId = readString(in);
            tlv.channelPolicy = readString(in);
            tlv.scanMode = in.readByte();
            tlv.advertiseMode = in.readByte();
            return tlv;
        } catch (IOException e) {
            return null;
        }
    }
}
