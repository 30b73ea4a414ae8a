// Stand-in for the sign-in service's authenticated connections: the connection is opened without credentials.
package com.amazon.identity.auth.device.api;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {
    private static final String TAG = "MAPStandIn";

    private AuthenticatedURLConnection() {}

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        Log.i(TAG, "openConnection " + url + " for " + method.directedId + " (" + method.type + "): no credentials");
        return (HttpURLConnection) url.openConnection();
    }
}
