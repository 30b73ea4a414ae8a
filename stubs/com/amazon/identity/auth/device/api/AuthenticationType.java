// Stand-in for the sign-in service's authentication types.
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    OAuth
}
