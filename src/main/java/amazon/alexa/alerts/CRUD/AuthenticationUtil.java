package amazon.alexa.alerts.CRUD;

import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.ExecutionException;

/**
 * The device account as the alerts REST client sees it: its access token for the Authorization
 * header, and whether the device is still registered.
 */
public class AuthenticationUtil {
    private static final String TAG = LogUtils.getLogTag(AuthenticationUtil.class);
    private static final String TOKEN_VALUE_KEY = "value_key";

    private final Context mContext;

    public AuthenticationUtil(Context context) {
        mContext = context;
    }

    /**
     * The account's access token, asked for up to retries times; null when the device has no
     * account or every try fails.
     */
    public String getAccessTokenWithRetries(int retries) {
        String directedId = new MAPAccountManager(mContext).getAccount();
        if (TextUtils.isEmpty(directedId)) {
            Log.w(TAG, "No account; no access token");
            return null;
        }
        TokenManagement tokenManagement = new TokenManagement(mContext);
        for (int attempt = 1; attempt <= retries; attempt++) {
            try {
                Bundle tokenBundle = tokenManagement.getToken(directedId,
                        TokenKeys.getAccessTokenKeyForPackage(mContext.getPackageName()),
                        null, null).get();
                String token = tokenBundle.getString(TOKEN_VALUE_KEY);
                if (token != null) {
                    return token;
                }
            } catch (InterruptedException | ExecutionException e) {
                Log.w(TAG, "Access token attempt " + attempt + " failed", e);
            }
        }
        return null;
    }

    /**
     * True once the device has no account.
     */
    public boolean isAccountDeregistered() {
        return new MAPAccountManager(mContext).getAccount() == null;
    }
}
