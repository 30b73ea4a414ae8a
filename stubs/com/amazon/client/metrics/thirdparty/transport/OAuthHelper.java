// Stand-in for the device's metrics service client (thirdparty): the token source its upload would use.
package com.amazon.client.metrics.thirdparty.transport;

public interface OAuthHelper {
    String getAccessToken();
}
