package com.huawei.hms.nearby;

import android.os.ParcelUuid;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * What an advertiser tells scanners: packet version, radio capability mask, medium, service id,
 * local endpoint id and name. On the air it is carried as BLE service data under SERVICE_UUID and
 * in the Bluetooth name (NAME_PREFIX + Base64 of the same bytes) for classic discovery.
 * Layout: version, capability, medium code (DiscoverProtocol), 2 bytes of the SHA-256 of the
 * service id, the 4-character endpoint id, then DiscoverProtocol.EndpointInfo (6 MAC bytes and the
 * name as UTF-8, cut to the room left).
 */
public class AdvertisingPacket {
    public static final ParcelUuid SERVICE_UUID = ParcelUuid.fromString("0000FDB2-0000-1000-8000-00805F9B34FB");
    public static final String NAME_PREFIX = "NB:";
    /**
     * Room for service data in a connectable legacy advertisement: 31 bytes less 3 of flags and 4
     * of the service data header.
     */
    public static final int BLE_MAX_LENGTH = 24;
    private static final int HASH_LENGTH = 2;
    private static final int HEADER_LENGTH = 3 + HASH_LENGTH + 4;

    private final byte version;
    private final byte capability;
    private final String serviceId;
    private final String endpointId;
    private final String name;
    private final Options options;

    public AdvertisingPacket(byte version, byte capability, String serviceId, String endpointId, String name,
        Options options) {
        this.version = version;
        this.capability = capability;
        this.serviceId = serviceId;
        this.endpointId = endpointId;
        this.name = name;
        this.options = options;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public String getName() {
        return name;
    }

    public InnerPolicy getMedium() {
        return options == null ? null : options.getMedium();
    }

    /**
     * The packet with the given Bluetooth address, at most maxLength bytes long (the name is cut).
     * Returns null when the address does not parse.
     */
    public byte[] toBytes(String btAddress, int maxLength) {
        byte[] info = new DiscoverProtocol.EndpointInfo(btAddress, name == null ? "" : name).toBytes();
        if (info == null || endpointId == null || endpointId.length() != 4) {
            return null;
        }
        byte[] hash = new byte[HASH_LENGTH];
        if (!DiscoverProtocol.sha256Into(serviceId, hash, HASH_LENGTH)) {
            return null;
        }
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = version;
        header[1] = capability;
        header[2] = DiscoverProtocol.toByteCode(getMedium());
        System.arraycopy(hash, 0, header, 3, HASH_LENGTH);
        System.arraycopy(endpointId.getBytes(StandardCharsets.US_ASCII), 0, header, 3 + HASH_LENGTH, 4);
        byte[] all = ByteUtils.concat(header, info);
        return all.length > maxLength ? Arrays.copyOf(all, maxLength) : all;
    }

    /**
     * Reads a packet; null when it is too short or its service hash is not that of serviceId.
     * The result carries the service id asked for and the address found in the packet.
     */
    public static Parsed parse(byte[] bytes, String serviceId) {
        if (bytes == null || bytes.length < HEADER_LENGTH + 6) {
            return null;
        }
        byte[] hash = new byte[HASH_LENGTH];
        if (serviceId == null || !DiscoverProtocol.sha256Into(serviceId, hash, HASH_LENGTH)
            || hash[0] != bytes[3] || hash[1] != bytes[4]) {
            return null;
        }
        String endpointId = new String(bytes, 3 + HASH_LENGTH, 4, StandardCharsets.US_ASCII);
        DiscoverProtocol.EndpointInfo info = DiscoverProtocol.EndpointInfo.parseEndpointInfo(
            Arrays.copyOfRange(bytes, HEADER_LENGTH, bytes.length));
        Options options = new Options.Builder().setMedium(DiscoverProtocol.fromByteCode(bytes[2])).build();
        AdvertisingPacket packet = new AdvertisingPacket(bytes[0], bytes[1], serviceId, endpointId,
            info.getName(), options);
        return new Parsed(packet, info.getMac());
    }

    /**
     * The endpoint a scanner reports for this packet: the advertiser's service id is the
     * auth token that names its RFCOMM service.
     */
    public EndpointInfo toEndpointInfo(byte deviceType, String btAddress) {
        EndpointInfo info = new EndpointInfo(deviceType);
        info.setName(name);
        info.setServiceId(serviceId);
        info.setAuthToken(serviceId);
        info.setBrMacAddress(btAddress);
        info.setPeerInfo(getMedium());
        // Peers found through this packet run this engine, which requests with mode 5 too.
        info.setTransportType((byte) 5);
        return info;
    }

    /**
     * A parsed packet with the Bluetooth address it carried.
     */
    public static class Parsed {
        public final AdvertisingPacket packet;
        public final String btAddress;

        Parsed(AdvertisingPacket packet, String btAddress) {
            this.packet = packet;
            this.btAddress = btAddress;
        }
    }
}
