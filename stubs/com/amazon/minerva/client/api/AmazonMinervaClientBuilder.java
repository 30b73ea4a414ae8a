// Stand-in for the device's second metrics service (Minerva): builds a client for a region.
package com.amazon.minerva.client.api;

import android.content.Context;

public class AmazonMinervaClientBuilder {
    private String mRegion;

    private AmazonMinervaClientBuilder() {}

    public static AmazonMinervaClientBuilder standard(Context context) {
        return new AmazonMinervaClientBuilder();
    }

    public AmazonMinervaClientBuilder withRegion(String region) {
        mRegion = region;
        return this;
    }

    /**
     * @throws IllegalArgumentException when no region is given
     * @throws IllegalStateException when the region is not of the form "us-east-1"
     */
    public AmazonMinerva build() {
        if (mRegion == null) {
            throw new IllegalArgumentException("region is null");
        }
        if (!mRegion.matches("[a-z]{2}-[a-z]+-\\d")) {
            throw new IllegalStateException("unknown region " + mRegion);
        }
        return new AmazonMinerva(mRegion);
    }
}
