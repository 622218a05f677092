package com.huawei.hms.nearby;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Session handshake over the Channel: each side sends its endpoint id and a random nonce. Once
 * both are known, both sides derive the same session string (SHA-256 of the scanner's then the
 * broadcaster's nonce and id, in hex); it is the session name and the source of the auth code.
 */
public class SslHandshaker {
    private static final String TAG = "SslHandshaker";

    private final boolean scanner;
    private final Channel channel;
    private final SslEventCallback callback;
    private final HandshakeTlvListener tlvListener = new HandshakeTlvListener();
    private HandshakeTlv local;
    private HandshakeTlv remote;
    private boolean finished = false;

    public SslHandshaker(boolean scanner, Channel channel, SslEventCallback callback) {
        this.scanner = scanner;
        this.channel = channel;
        this.callback = callback;
    }

    /**
     * Listens for the peer's handshake, which may arrive before start(String).
     */
    public boolean start() {
        channel.addTlvListener(tlvListener);
        return true;
    }

    /**
     * Sends the local handshake.
     */
    public void start(String localEndpointId) {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        HandshakeTlv hello = new HandshakeTlv(localEndpointId, toHex(nonce));
        if (!channel.sendTlv(hello, null)) {
            callback.onResult(1);
            return;
        }
        synchronized (this) {
            local = hello;
        }
        finish();
    }

    public void close() {
        channel.removeTlvListener(tlvListener);
    }

    private void finish() {
        String session;
        synchronized (this) {
            if (finished || local == null || remote == null) {
                return;
            }
            finished = true;
            HandshakeTlv first = scanner ? local : remote;
            HandshakeTlv second = scanner ? remote : local;
            session = digest(first.nonce + first.endpointId + second.nonce + second.endpointId);
        }
        callback.onNameReceived(session);
        callback.onCreateConnection(session);
    }

    private static String digest(String text) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return toHex(sha.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private class HandshakeTlvListener implements TlvListener {
        @Override
        public byte getType() {
            return 3;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            HandshakeTlv hello = (HandshakeTlv) tlv;
            if (hello.endpointId == null || hello.nonce == null) {
                Logger.w(TAG, "bad handshake from peer");
                callback.onResult(3);
                return;
            }
            synchronized (SslHandshaker.this) {
                remote = hello;
            }
            finish();
        }
    }
}
