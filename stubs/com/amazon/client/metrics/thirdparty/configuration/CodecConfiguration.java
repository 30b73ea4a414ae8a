// Stand-in for the device's metrics service configuration (thirdparty).
package com.amazon.client.metrics.thirdparty.configuration;

public class CodecConfiguration {
    public CodecConfiguration(CodecType codecType, String version) {}
}
