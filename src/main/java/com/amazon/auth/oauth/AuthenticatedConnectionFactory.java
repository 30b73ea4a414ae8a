/*
 * Opens HTTP connections that carry an OAuth token for the device's signed-in account. A single
 * lazily created instance holds the account manager. Each openAuthenticatedConnection call reads
 * the current account, builds an OAuth authentication method for it and lets
 * AuthenticatedURLConnection open the URL.
 */
package com.amazon.auth.oauth;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

public class AuthenticatedConnectionFactory {

    private static AuthenticatedConnectionFactory instance;

    private final MAPAccountManager accountManager;

    private AuthenticatedConnectionFactory(Context context) {
        super();

        this.accountManager = new MAPAccountManager(context);
    }

    public static AuthenticatedConnectionFactory getInstance(Context context) {

        // Only the first caller's context builds the account manager; contexts passed in later
        // calls are ignored here.
        if (instance == null) {
            instance = new AuthenticatedConnectionFactory(context);
        }
        return instance;
    }

    @SneakyThrows
    public HttpURLConnection openAuthenticatedConnection(Context context, URL url) {
        HttpURLConnection authenticatedConnection = null;
        String userEmail = accountManager.getAccount();

        // A null or empty account means no one is signed in, so no connection is attempted.
        if (userEmail == null || userEmail.length() <= 0) {
            throw new AuthException("Authentication failed. Please Sign in onto the device");
        } else {
            //Create an authentication method to fetch an access token
            AuthenticationMethodFactory authenMethodFactory = new AuthenticationMethodFactory(context, userEmail);
            AuthenticationMethod method = authenMethodFactory.newAuthenticationMethod(AuthenticationType.OAuth);
            //Open an AuthenticatedURLConnection
            authenticatedConnection = AuthenticatedURLConnection.openConnection(url, method);
        }
        return authenticatedConnection;
    }
}
