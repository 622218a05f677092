package com.huawei.hms.nearby;

/**
 * Keeps the heartbeat of one connection's Channel: PINGs after a quiet spell, and every frame
 * received from the peer counts as alive. A peer that stays silent makes the heartbeat report a
 * failure to the channel's data engine.
 */
public class HeartbeatMonitor {
    private final Channel channel;
    private final ChannelHeartBeat heartBeat;

    public HeartbeatMonitor(Channel channel, ResultListener listener) {
        this.channel = channel;
        heartBeat = new ChannelHeartBeat(channel, new HeartBeatCallbackAdapter(channel), true);
        channel.heartbeatMonitor = this;
    }

    final void keepAlive() {
        heartBeat.resetTickCount();
    }

    public void stop() {
        channel.heartbeatMonitor = null;
        heartBeat.stop();
    }
}
