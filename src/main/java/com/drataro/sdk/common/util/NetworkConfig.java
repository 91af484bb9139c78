/*
 * Holds three network settings fixed at build time, each paired with a flag that tells whether the
 * caller set it explicitly. Builder starts from its defaults, and create() copies its current
 * values into a new NetworkConfig, so later builder calls do not change configs already created.
 */
package com.drataro.sdk.common.util;

/**
 * NetworkConfig is responsible for retrieving/storing network configuration values.
 *
 * It has default values for timeout, retry count & backoff multiplier.
 * Developer can override network configuration via builder.
 */
public class NetworkConfig {
    private int networkTimeout;
    private int networkRetryCount;
    private float networkBackoffMultiplier;

    /**
     * A flag is true only when the matching Builder setter ran, even if the value passed equals
     * the default: setRetryCount(1) leaves the count at 1 but makes isNetworkRetryCountSet() true.
     */
    private boolean networkTimeoutSet;
    private boolean networkRetryCountSet;
    private boolean networkBackoffMultiplierSet;

    public NetworkConfig(Builder builder) {
        this.networkTimeout = builder.networkTimeout;
        this.networkRetryCount = builder.networkRetryCount;
        this.networkBackoffMultiplier = builder.networkBackoffMultiplier;

        this.networkTimeoutSet = builder.networkTimeoutSet;
        this.networkRetryCountSet = builder.networkRetryCountSet;
        this.networkBackoffMultiplierSet = builder.networkBackoffMultiplierSet;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public int getNetworkRetryCount() {
        return networkRetryCount;
    }

    public float getNetworkBackoffMultiplier() {
        return networkBackoffMultiplier;
    }

    public boolean isNetworkTimeoutSet() {
        return networkTimeoutSet;
    }

    public boolean isNetworkRetryCountSet() {
        return networkRetryCountSet;
    }

    public boolean isNetworkBackoffMultiplierSet() {
        return networkBackoffMultiplierSet;
    }

    public static class Builder {
        private int networkTimeout = 2500;
        private int networkRetryCount = 1;
        private float networkBackoffMultiplier = 1.0f;

        private boolean networkTimeoutSet;
        private boolean networkRetryCountSet;
        private boolean networkBackoffMultiplierSet;

        public Builder() {
        }

        /**
         * Values are stored as given with no range check, so zero or negative timeouts and counts
         * pass through to whatever reads this config.
         */
        public Builder setTimeout(int networkTimeout) {
            this.networkTimeout = networkTimeout;
            this.networkTimeoutSet = true;
            return this;
        }

        public Builder setRetryCount(int networkRetryCount) {
            this.networkRetryCount = networkRetryCount;
            this.networkRetryCountSet = true;
            return this;
        }

        public Builder setBackoffMultiplier(float networkBackoffMultiplier) {
            this.networkBackoffMultiplier = networkBackoffMultiplier;
            this.networkBackoffMultiplierSet = true;
            return this;
        }

        public NetworkConfig create() {
            return new NetworkConfig(this);
        }
    }
}
