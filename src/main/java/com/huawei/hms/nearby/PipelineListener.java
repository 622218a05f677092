package com.huawei.hms.nearby;

/**
 * Pipeline connect events.
 */
public abstract class PipelineListener {
    public abstract void onPipeConnected();

    public abstract void onPipeConnectFailed(int cause);

    public abstract void onPipeDisconnected();
}
