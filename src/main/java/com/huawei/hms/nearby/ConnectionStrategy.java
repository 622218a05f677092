/*
 * A process-wide singleton that holds the current strategy flags and chooses a transport pipeline
 * for an endpoint. The three shared StrategyFlags constants are preset combinations; setStrategy
 * swaps which one canListen and canConnect read. The initial strategy is NEUTRAL, which allows
 * neither listening nor connecting.
 */
package com.huawei.hms.nearby;

public class ConnectionStrategy {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ConnectionStrategy instance;
    public static final ConnectionStrategy.StrategyFlags CONSERVATIVE = new ConservativeStrategy();
    public static final ConnectionStrategy.StrategyFlags AGGRESSIVE = new AggressiveStrategy();
    public static final ConnectionStrategy.StrategyFlags NEUTRAL = new NeutralStrategy();
    private StrategyFlags strategy;

    private ConnectionStrategy() {
        this.strategy = NEUTRAL;
    }

    public static ConnectionStrategy getInstance() {
        if (instance == null) {
            synchronized (ConnectionStrategy.class) {
                if (instance == null) {
                    instance = new ConnectionStrategy();
                }
            }
        }
        return instance;
    }

    /**
     * The Wi-Fi pipe is preferred whenever the endpoint reports capability 4, even if it also has
     * a BR MAC address. A BR pipeline is used only when that capability is absent and a MAC
     * address exists; otherwise null is returned. A null endpoint also yields null.
     */
    public Pipeline createPipeline(EndpointInfo endpointInfo, String serviceId, Discoverer discoverer) {
        if (endpointInfo == null) {
            Logger.error("ConnectionStrategy", "endpoint id is null");
            return null;
        }
        String address = endpointInfo.getBrMacAddress();
        if (endpointInfo.hasCapability((byte)4)) {
            Logger.debug("ConnectionStrategy", "Wifi pipeline. port is " + endpointInfo.getPort());
            Logger.info("ConnectionStrategy", "[NEARBY_CONN]requestConnect, pipeline: WIFI");
            return new WifiPipe(endpointInfo.getIpAddress(), endpointInfo.getPort(), true);
        } else if (address != null) {
            Logger.debug("ConnectionStrategy", "Br pipeline");
            Logger.info("ConnectionStrategy", "[NEARBY_CONN]requestConnect, pipeline: BR");
            return new BrConnectionPipeline(address, serviceId, discoverer);
        } else {
            return null;
        }
    }

    public void setStrategy(StrategyFlags strategy) {
        this.strategy = strategy;
    }

    public boolean canListen() {
        return this.strategy.listenable;
    }

    public boolean canConnect() {
        return this.strategy.connectable;
    }

    /**
     * Both flags start false; each subclass sets the combination it needs in its constructor.
     */
    static class StrategyFlags {
        public boolean connectable = false;
        public boolean listenable = false;

        StrategyFlags() {
        }
    }
}
