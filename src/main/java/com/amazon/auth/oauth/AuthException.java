/*
 * Checked exception that AuthenticatedConnectionFactory throws when no account is signed in.
 */
package com.amazon.auth.oauth;

public class AuthException extends Exception {

    public AuthException() {}

    public AuthException(final String message) {
        super(message);
    }
}
