package com.huawei.hms.nearby;

/**
 * Holds the dispatcher that MessageHandler hands its messages to.
 */
class DispatcherHolder {
    MessageDispatcher dispatcher;

    DispatcherHolder(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
