package com.huawei.hms.nearby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the peer for a data server (request, 1) or returns the server's addresses (response, 2)
 * for a data type (1 bytes, 2 file, 3 stream). The engine bitmap of a request lists the byte
 * engines offered; in a response it is the engine selected.
 */
public class CreateSocketTlv extends Tlv {
    private final byte messageType;
    private final byte dataType;
    private final List<SocketPair> socketPairs;
    private final byte engineBitmap;

    public CreateSocketTlv(byte messageType, byte dataType, byte engineBitmap) {
        this(messageType, dataType, new ArrayList<>(), engineBitmap);
    }

    public CreateSocketTlv(byte messageType, byte dataType, List<SocketPair> socketPairs, byte engineBitmap) {
        this.messageType = messageType;
        this.dataType = dataType;
        this.socketPairs = socketPairs;
        this.engineBitmap = engineBitmap;
    }

    @Override
    public byte getType() {
        return 5;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(messageType);
            out.writeByte(dataType);
            out.writeByte(engineBitmap);
            out.writeByte(socketPairs.size());
            for (SocketPair pair : socketPairs) {
                out.writeByte(pair.getLinkType());
                out.writeUTF(pair.getIp());
                out.writeInt(pair.getPort());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static CreateSocketTlv parse(byte[] value) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(value));
        try {
            byte messageType = in.readByte();
            byte dataType = in.readByte();
            byte engineBitmap = in.readByte();
            int count = in.readUnsignedByte();
            List<SocketPair> pairs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                pairs.add(new SocketPair(in.readByte(), in.readUTF(), in.readInt()));
            }
            return new CreateSocketTlv(messageType, dataType, pairs, engineBitmap);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte getMessageType() {
        return messageType;
    }

    public byte getDataType() {
        return dataType;
    }

    public byte getEngineBitmap() {
        return engineBitmap;
    }

    public byte getSelectedEngine() {
        return engineBitmap;
    }

    public List<SocketPair> getSocketPairs() {
        return socketPairs;
    }

    /**
     * One address of a data server: link type (1 WLAN, 2 P2P), IP and port.
     */
    public static class SocketPair {
        private final byte linkType;
        private final String ip;
        private int port;

        public SocketPair(byte linkType, String ip, int port) {
            this.linkType = linkType;
            this.ip = ip;
            this.port = port;
        }

        public byte getLinkType() {
            return linkType;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
