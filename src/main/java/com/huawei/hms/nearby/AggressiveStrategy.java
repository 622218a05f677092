/*
 * Strategy flags that allow outgoing connections but not listening.
 */
package com.huawei.hms.nearby;

class AggressiveStrategy extends ConnectionStrategy.StrategyFlags {
    AggressiveStrategy() {
        this.connectable = true;
        this.listenable = false;
    }
}
