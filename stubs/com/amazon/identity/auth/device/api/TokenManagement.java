// Stand-in for the sign-in service's tokens: it holds no credentials, so every token comes back empty.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class TokenManagement {
    private static final String TAG = "MAPStandIn";

    public TokenManagement(Context context) {}

    /** @return a done future whose bundle has no "value_key": the stand-in issues no token. */
    public Future<Bundle> getToken(String directedId, String key, Bundle options, Object callback) {
        Log.i(TAG, "getToken " + key + " for " + directedId + ": no credentials");
        return CompletableFuture.completedFuture(new Bundle());
    }
}
