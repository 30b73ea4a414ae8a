// Stand-in for the sign-in service's authentication method: it names the account and type, and adds no credentials.
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
    final String directedId;
    final AuthenticationType type;

    AuthenticationMethod(String directedId, AuthenticationType type) {
        this.directedId = directedId;
        this.type = type;
    }
}
