/*
 * Strategy flags that allow listening but not outgoing connections.
 */
package com.huawei.hms.nearby;

class ConservativeStrategy extends ConnectionStrategy.StrategyFlags {
    ConservativeStrategy() {
        this.connectable = false;
        this.listenable = true;
    }
}
