package com.huawei.hms.nearby;

/**
 * Heartbeat frame (type 6): one command byte, 1 PING or 2 PONG.
 */
public class HeartBeatTlv extends Tlv {
    private final byte command;

    public HeartBeatTlv(byte command) {
        this.command = command;
    }

    public byte getCommand() {
        return command;
    }

    @Override
    public byte getType() {
        return 6;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] {command};
    }

    static HeartBeatTlv parse(byte[] value) {
        return value.length == 1 ? new HeartBeatTlv(value[0]) : null;
    }
}
