package com.huawei.hms.nearby;

import java.nio.ByteBuffer;

/**
 * Stream data on a stream channel: a kind (3 = data), the 8-byte data id, the data type (1 chunk,
 * 2 end, 3 cancelled) and the value.
 */
public class StreamDataTlv extends Tlv {
    private final byte tlvType;
    private final byte[] dataId;
    private final byte dataType;
    private byte[] value;

    public StreamDataTlv(byte tlvType, long dataId, byte dataType, byte[] value) {
        this(tlvType, ByteUtils.longToBytes(dataId), dataType, value);
    }

    private StreamDataTlv(byte tlvType, byte[] dataId, byte dataType, byte[] value) {
        this.tlvType = tlvType;
        this.dataId = dataId;
        this.dataType = dataType;
        this.value = value;
    }

    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public byte[] toBytes() {
        return ByteBuffer.allocate(10 + value.length).put(tlvType).put(dataId).put(dataType).put(value).array();
    }

    static StreamDataTlv parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        byte tlvType = buffer.get();
        byte[] dataId = new byte[8];
        buffer.get(dataId);
        byte dataType = buffer.get();
        byte[] value = new byte[buffer.remaining()];
        buffer.get(value);
        return new StreamDataTlv(tlvType, dataId, dataType, value);
    }

    public byte getTlvType() {
        return tlvType;
    }

    public byte[] getDataId() {
        return dataId;
    }

    public byte getDataType() {
        return dataType;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Drops the value once it has been handed on.
     */
    public void release() {
        value = new byte[0];
    }
}
