/*
 * Converts discovery data between in-memory and byte forms: transport policies to one-byte codes
 * and back, MAC addresses between six raw bytes and colon-separated hex text, a truncated SHA-256
 * hash, and an endpoint record. EndpointInfo builds on the MAC helpers. Its byte form is the six
 * MAC bytes followed directly by the UTF-8 name, and parseEndpointInfo reads back what toBytes
 * writes.
 */
package com.huawei.hms.nearby;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DiscoverProtocol {
    /**
     * Codes: BLUETOOTH 1, HOTSPOT 16, P2P 17; null and any other policy give 0.
     */
    public static byte toByteCode(InnerPolicy medium) {
        if (medium == null) {
            return 0;
        } else if (medium.equals(InnerPolicy.BLUETOOTH)) {
            return 1;
        } else if (medium.equals(InnerPolicy.HOTSPOT)) {
            return 16;
        } else if (medium.equals(InnerPolicy.P2P)) {
            return 17;
        } else {
            return 0;
        }
    }

    /**
     * Not a strict inverse of toByteCode: 0, which toByteCode yields for null or unmapped
     * policies, comes back as P2P, as does 17.
     */
    public static InnerPolicy fromByteCode(byte code) {
        if (code == 1) {
            return InnerPolicy.BLUETOOTH;
        } else if (code == 16) {
            return InnerPolicy.HOTSPOT;
        } else {
            // Any other code falls back to P2P
            return InnerPolicy.P2P;
        }
    }

    /**
     * Requires exactly six bytes, else returns an empty string. Each byte becomes two uppercase
     * hex digits; Formatter treats a negative byte as unsigned, so (byte) -1 prints as FF, and six
     * bytes give 17 characters.
     */
    public static String formatMacAddress(byte[] bytes) {
        if (bytes.length != 6) {
            return "";
        }

        StringBuilder buffer = new StringBuilder(18);
        for (byte b : bytes) {
            if (buffer.length() > 0) {
                buffer.append(':');
            }
            buffer.append(String.format(Locale.ROOT, "%02X", b));
        }
        return buffer.toString();
    }

    /**
     * Hashes the ISO-8859-1 bytes of str and copies the first outLen bytes of the 32-byte digest
     * into out. outLen must not exceed 32 or out.length, or arraycopy throws; the two checked
     * exceptions are logged and give false, leaving out untouched.
     */
    public static boolean sha256Into(String str, byte[] out, int outLen) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(str.getBytes("ISO8859-1"));
            System.arraycopy(bytes, 0, out, 0, outLen);
            return true;
        } catch (NoSuchAlgorithmException e) {
            Logger.error("NearbyDiscoverProtocol", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error("NearbyDiscoverProtocol", e.getMessage());
        }

        return false;
    }

    public static byte[] parseMacAddress(String mac) {
        byte[] bytes = new byte[6];
        // Needs exactly six colon-separated fields; byteValue keeps the low eight bits of each
        // parsed field, so "ff" becomes (byte) -1.
        String[] strs = mac.split(":");
        if (strs.length != 6) {
            return null;
        }

        try {
            for (int i = 0; i < bytes.length; ++i) {
                Integer hex = Integer.parseInt(strs[i], 16);
                bytes[i] = hex.byteValue();
            }
        } catch (NumberFormatException ex) {
            // A field that is not hex returns null rather than a partly filled array.
            return null;
        }

        return bytes;
    }

    public static class EndpointInfo {
        private String mac;
        private String name;

        public EndpointInfo(String mac, String name) {
            this.mac = mac;
            this.name = name;
        }

        /**
         * Input shorter than six bytes gives null, and exactly six bytes give an empty name. The
         * first six bytes become the formatted MAC and the rest decode as UTF-8.
         */
        public static EndpointInfo parseEndpointInfo(byte[] bytes) {
            if (bytes.length < 6) {
                return null;
            }
            EndpointInfo info = new EndpointInfo(null, null);
            byte[] macBytes = new byte[6];
            System.arraycopy(bytes, 0, macBytes, 0, 6);
            info.mac = formatMacAddress(macBytes);
            byte[] nameBytes = new byte[bytes.length - 6];
            System.arraycopy(bytes, 6, nameBytes, 0, nameBytes.length);
            try {
                info.name = new String(nameBytes, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.error("NearbyDiscoverProtocol", ex.getMessage());
            }

            return info;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null when mac does not parse. Output length is 6 plus the name's UTF-8 length
         * capped at 85, so at most 91 bytes; a 100-byte name contributes only its first 85 bytes.
         */
        public byte[] toBytes() {
            byte[] macBytes = parseMacAddress(mac);
            if (macBytes == null) {
                return macBytes;
            }

            int nameLen = 0;
            try {
                nameLen = name.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException ex) {
                Logger.error("NearbyDiscoverProtocol", ex.getMessage());
            }

            if (nameLen > 85) {
                // The name is cut to at most 85 bytes
                nameLen = 85;
            }
            byte[] nameBytes = new byte[nameLen];
            // Sized from the capped length, so copying only nameBytes.length bytes of the encoded
            // name stays within bounds.
            byte[] result = new byte[macBytes.length + nameBytes.length];
            System.arraycopy(macBytes, 0, result, 0, macBytes.length);
            try {
                System.arraycopy(name.getBytes("UTF-8"), 0, nameBytes, 0, nameBytes.length);
            } catch (UnsupportedEncodingException ex) {
                Logger.error("NearbyDiscoverProtocol", ex.getMessage());
            }

            System.arraycopy(nameBytes, 0, result, macBytes.length, nameBytes.length);
            return result;
        }
    }
}
