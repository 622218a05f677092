package com.huawei.hms.nearby;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte link to the peer (2 Bluetooth BR, 4 Wi-Fi TCP). Setting the listener starts an outbound
 * connect; an already connected pipeline only stores it.
 */
public interface Pipeline {
    byte getType();

    int getMaxPacketSize();

    void setListener(PipelineListener listener);

    boolean isMessageBased();

    OutputStream getOutputStream();

    void close();

    InputStream getInputStream();

    void onConnected();
}
