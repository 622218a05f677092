package com.huawei.hms.nearby;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One frame on a Channel: a type byte, the value length as a 4-byte big-endian int, then the
 * value. The type picks the TlvListeners that receive the frame and the subclass that parses it.
 * Types: 1 stream data, 2 connection control, 3 handshake, 4 channel info, 5 create socket,
 * 6 heartbeat.
 */
public abstract class Tlv {
    /**
     * Largest value a frame may carry; a longer length field is a broken frame.
     */
    public static final int MAX_LENGTH = 1 << 20;

    /**
     * Frame type, the same number that the TlvListeners for it return from getType().
     */
    public abstract byte getType();

    /**
     * The value part of the frame.
     */
    public abstract byte[] toBytes();

    /**
     * Builds the TLV of the given type from its value, or returns null for an unknown type or a
     * value that the type cannot parse.
     */
    static Tlv parse(byte type, byte[] value) {
        switch (type) {
            case 1:
                return StreamDataTlv.parse(value);
            case 2:
                return ControlTlv.parse(value);
            case 3:
                return HandshakeTlv.parse(value);
            case 4:
                return ChannelInfoTlv.parse(value);
            case 5:
                return CreateSocketTlv.parse(value);
            case 6:
                return HeartBeatTlv.parse(value);
            default:
                return null;
        }
    }

    /**
     * Writes one frame.
     */
    static void write(Tlv tlv, OutputStream out) throws IOException {
        byte[] value = tlv.toBytes();
        ByteArrayOutputStream frame = new ByteArrayOutputStream(value.length + 5);
        frame.write(tlv.getType());
        frame.write(value.length >>> 24);
        frame.write(value.length >>> 16);
        frame.write(value.length >>> 8);
        frame.write(value.length);
        frame.write(value);
        out.write(frame.toByteArray());
        out.flush();
    }

    /**
     * Reads one frame. An unknown type or an unparsable value gives null and the frame is skipped;
     * a length outside 0..MAX_LENGTH throws, since the stream can no longer be followed.
     */
    static Tlv read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte type = data.readByte();
        int length = data.readInt();
        if (length < 0 || length > MAX_LENGTH) {
            throw new IOException("bad tlv length " + length);
        }
        byte[] value = new byte[length];
        data.readFully(value);
        try {
            return parse(type, value);
        } catch (RuntimeException e) {
            Logger.w("Tlv", "drop malformed tlv, type " + type);
            return null;
        }
    }

    /**
     * Writes a string that may be null (a flag byte, then UTF-8).
     */
    static void writeString(DataOutputStream out, String value) throws IOException {
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }
}
