// Stand-in for the device's metrics service configuration (thirdparty).
package com.amazon.client.metrics.thirdparty.configuration;

public enum CodecType {
    PROTOCOL_BUFFERS
}
