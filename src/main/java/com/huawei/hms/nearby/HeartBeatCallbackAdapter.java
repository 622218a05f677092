package com.huawei.hms.nearby;

/**
 * Heartbeat callback
 */
class HeartBeatCallbackAdapter implements ChannelHeartBeat.HeartBeatListener {
    final Channel channel;

    /**
     * Constructor
     * 
     * @param channel Channel object
     */
    HeartBeatCallbackAdapter(Channel channel) {
        this.channel = channel;
    }

    /**
     * Runs on each heartbeat tick past the failure limit, until tickCount is reset.
     */
    @Override
    public void onHeartbeatFailed() {
        // Before ConnectionReady there is no data engine yet: the link is ended the same way.
        if (channel.transferEngine == null) {
            channel.resultListener.onResult(5);
            return;
        }
        channel.transferEngine.handleHeartbeatFailure();
    }
}
