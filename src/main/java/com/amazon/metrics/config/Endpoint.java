package com.amazon.metrics.config;

/**
 * Remote endpoint for uploading.
 */
public enum Endpoint {
    /** Production. */
    PROD,

    /**
     * toString is not overridden, so these print as their constant names.
     */
    GAMMA,

    BETA,
}
