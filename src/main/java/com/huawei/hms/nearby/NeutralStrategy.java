package com.huawei.hms.nearby;

/**
 * Neither connects nor listens. This is ConnectionStrategy's default.
 */
class NeutralStrategy extends ConnectionStrategy.StrategyFlags {
    NeutralStrategy() {
        this.connectable = false;
        this.listenable = false;
    }
}
