// Stand-in for the sign-in service's token key names.
package com.amazon.identity.auth.device.api;

public final class TokenKeys {
    private TokenKeys() {}

    public static String getAccessTokenKeyForPackage(String packageName) {
        return "AccessToken";
    }
}
