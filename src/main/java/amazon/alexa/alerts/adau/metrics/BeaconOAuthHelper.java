/*
 * Supplies the metrics adapter with an OAuth access token and device identity once an account is
 * registered. The executor-based initMetrics builds the account manager and attribute store off
 * the caller's thread, checks registration, then passes them to the package-level initMetrics.
 * That method installs a new helper, the device type and the serial number on the adapter. The
 * OAuthHelper method getAccessToken then blocks on a token future for the registered account's
 * directed id.
 */
package amazon.alexa.alerts.adau.metrics;

import amazon.alexa.alerts.adau.DeviceInformationProvider;
import amazon.alexa.alerts.adau.LogUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.GenericMetricsServiceAdapter;
import com.amazon.client.metrics.thirdparty.transport.OAuthHelper;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Provides OAuth credentials to the metrics service.
 */
public class BeaconOAuthHelper implements OAuthHelper {
    private final static String TAG = LogUtils.getLogTag(BeaconOAuthHelper.class);
    /**
     * Used to build the account and token managers in the no-argument getAccessToken, and to
     * derive the token key from the app's package name.
     */
    private final Context mContext;

    public BeaconOAuthHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Configures the metrics adapter with OAuth, device type and serial number once the device is registered.
     */
    static void initMetrics(Context context,
                            MAPAccountManager mapAccountManager,
                            CustomerAttributeStore customerAttributeStore,
                            GenericMetricsServiceAdapter genericMetricsServiceAdapter) {
        // A device counts as registered only when getAccount returns non-null; otherwise the
        // adapter is left without a helper, device type or serial.
        boolean isDeviceRegistered = (mapAccountManager.getAccount() != null);

        if (isDeviceRegistered) {
            Log.d(TAG, "Device is registered");
            genericMetricsServiceAdapter.setOAuthHelper(new BeaconOAuthHelper(context));
            genericMetricsServiceAdapter.setDeviceType(DeviceInformationProvider.getDeviceType(context));
            genericMetricsServiceAdapter.setDeviceSerialNumber(DeviceInformationProvider.getDSN(
                    mapAccountManager.getAccount(),
                    customerAttributeStore,
                    context));
        } else {
            Log.e(TAG, "Device not yet registered!");
        }
    }

    /** Initializes metrics on the given executor. */
    public static void initMetrics(final Context context, Executor executor) {
        Log.d(TAG, "initMetrics");
        // The account lookup and adapter setup run on the supplied executor rather than the
        // caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MAPAccountManager mapAccountManager = new MAPAccountManager(context);
                    CustomerAttributeStore customerAttributeStore = CustomerAttributeStore.getInstance(context);
                    boolean isDeviceRegistered = (mapAccountManager.getAccount() != null);

                    if (isDeviceRegistered) {
                        GenericMetricsServiceAdapter genericMetricsServiceAdapter = GenericMetricsServiceAdapter.getInstance(context);
                        initMetrics(context, mapAccountManager, customerAttributeStore, genericMetricsServiceAdapter);
                    } else {
                        Log.d(TAG, "Device not yet registered to account; await registration broadcast.");
                    }
                } catch (IllegalStateException e) {
                    Log.i(TAG, "Cannot access shared preferences for GenericMetricsServiceAdapter - waiting for direct boot complete.");
                }
            }
        });
    }

    @Override
    public String getAccessToken() {
        return getAccessToken(new MAPAccountManager(mContext), new TokenManagement(mContext));
    }

    /**
     * Taking the managers as parameters lets callers supply their own instances instead of the
     * ones built from mContext.
     */
    String getAccessToken(MAPAccountManager accountManager, TokenManagement tokenManagement) {
        final String directedId = accountManager.getAccount();
        // isEmpty treats null and "" alike, so an unregistered device fails with
        // IllegalArgumentException before any token request is made.
        if(TextUtils.isEmpty(directedId)) {
            throw new IllegalArgumentException("DirectedId is empty; Cannot get access token");
        }

        final Future<Bundle> accessTokenFuture = tokenManagement.getToken(
                directedId,
                TokenKeys.getAccessTokenKeyForPackage(mContext.getPackageName()),
                null,
                null);

        final Bundle tokenBundle;
        try {
            // get() blocks the calling thread with no timeout until the token request completes.
            tokenBundle = accessTokenFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            // Both interruption and a failed request surface as IllegalStateException, with the
            // original exception kept as the cause.
            throw new IllegalStateException("Cannot get access token", e);
        }
        // Bundle.getString returns null when "value_key" is absent, so a bundle without a token
        // yields null rather than an exception.
        return tokenBundle.getString("value_key");
    }
}
