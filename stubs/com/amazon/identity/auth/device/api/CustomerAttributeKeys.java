// Stand-in for the sign-in service's customer attribute key names.
package com.amazon.identity.auth.device.api;

public final class CustomerAttributeKeys {
    private CustomerAttributeKeys() {}

    /** One account serves every package here, so the key is the same for all. */
    public static String getDsnKeyForPackage(String packageName) {
        return "DSN";
    }
}
