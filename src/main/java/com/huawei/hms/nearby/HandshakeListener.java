package com.huawei.hms.nearby;

import com.huawei.secure.android.common.util.SafeString;

/**
 * handshake listener
 *
 */
class HandshakeListener implements SslEventCallback {

    final NearbyConnection connection;

    /**
     * constructor of HandshakeListener
     *
     * @param connection Connection of nearby.
     */
    HandshakeListener(NearbyConnection connection) {
        this.connection = connection;
    }


    /**
     * Stores the tail of the given name and moves the connection to the create-connection state.
     */
    @Override
    public void onCreateConnection(String authSource) {
        // Only the last authCodeLength characters are kept. Example: authCodeLength 4 and
        // "device1234" (10 chars) gives start 6, so "1234". Names no longer than that are kept
        // whole. A null name throws here.
        int authSourceLength = authSource.length();

        // This index can be negative, so it is only used once the length check passes.
        int subStartIndex = authSourceLength - connection.authCodeLength;

        if (authSourceLength > connection.authCodeLength) {
            this.connection.authCode = SafeString.substring(authSource, subStartIndex,
                authSourceLength);
        } else {
            this.connection.authCode = authSource;
        }
        this.connection.sendMessage(6);
        Logger.e("NearbyConnectionInfo",
                "transition to mCreateConnection.");
    }


    /**
     * Stores the received device name and passes it to the pipe session.
     */
    @Override
    public void onNameReceived(String deviceName) {
        this.connection.deviceName = deviceName;
        // The field is set first so the session receives the stored name.
        this.connection.pipeSession.updateName(connection.deviceName);
    }


    @Override
    public void onResult(int status) {
        switch (status) {
            case 2:
                // peer rejected the handshake
                connection.sendMessage(5);
                Logger.e("NearbyConnectionInfo",
                        "MSG_SSL_HANDSHAKE_FAILED. peer reject.");
                break;
            // Statuses 1 and 3 close the SSL session before moving to state 5. Status 2 moves
            // without closing it, and any other status is ignored.
            case 1:
            case 3:
                connection.sslSession.close();
                connection.sendMessage(5);
                Logger.e("NearbyConnectionInfo",
                        "MSG_SSL_HANDSHAKE_FAILED, code: " + status);
                break;
            default:
                break;
        }
    }
}
