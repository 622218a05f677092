package com.huawei.hms.nearby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wi-Fi upgrade frame (type 4) of ChannelManager. Commands: 1 the broadcaster offers its Wi-Fi
 * channel (ChannelInfo), 2 the scanner reports whether it joined, 3 the broadcaster could not
 * create a channel, 4 the broadcaster asks for the scanner's abilities, 5 the scanner's abilities.
 */
class ChannelInfoTlv extends Tlv {
    static final byte OFFER = 1;
    static final byte RESULT = 2;
    static final byte CREATE_FAILED = 3;
    static final byte QUERY = 4;
    static final byte ABILITY = 5;

    final byte command;
    final ChannelInfo info;
    final boolean success;

    ChannelInfoTlv(byte command, ChannelInfo info, boolean success) {
        this.command = command;
        this.info = info == null ? new ChannelInfo() : info;
        this.success = success;
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(command);
            out.writeBoolean(success);
            out.writeInt(info.getChannelType());
            writeString(out, info.getSsid());
            writeString(out, info.getPassword());
            writeString(out, info.getIpAddress());
            writeString(out, info.getMacAddress());
            out.writeBoolean(info.is5GHzSupported());
            out.writeBoolean(info.isP2pSupported());
        } catch (IOException e) {
            Logger.e("ChannelInfoTlv", "encode failed");
        }
        return bytes.toByteArray();
    }

    static ChannelInfoTlv parse(byte[] value) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        try {
            byte command = in.readByte();
            boolean success = in.readBoolean();
            ChannelInfo info = new ChannelInfo();
            info.setChannelType(in.readInt());
            info.setSsid(readString(in));
            info.setPassword(readString(in));
            info.setIpAddress(readString(in));
            info.setMacAddress(readString(in));
            info.set5GHzSupported(in.readBoolean());
            info.setP2pSupported(in.readBoolean());
            return new ChannelInfoTlv(command, info, success);
        } catch (IOException e) {
            return null;
        }
    }
}
