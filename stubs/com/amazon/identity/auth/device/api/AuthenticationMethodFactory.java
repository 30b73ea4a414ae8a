// Stand-in for the sign-in service's authentication method factory.
package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Pairs the stored directed id with each requested authentication type.
 */
public class AuthenticationMethodFactory {
    private final String mDirectedId;

    public AuthenticationMethodFactory(Context context, String directedId) {
        mDirectedId = directedId;
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod(mDirectedId, type);
    }
}
