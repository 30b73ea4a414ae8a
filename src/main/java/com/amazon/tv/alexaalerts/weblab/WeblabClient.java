package com.amazon.tv.alexaalerts.weblab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.m.weblab.TreatmentSource;
import com.amazon.m.weblab.d_2;
import com.amazon.metrics.config.AppInfo;
import com.amazon.metrics.config.DefaultReportConfig;
import com.amazon.metrics.config.Endpoint;
import com.amazon.metrics.config.OsName;
import com.amazon.tv.alexaalerts.AlertsApplication;

import java.io.File;
import java.math.BigInteger;

/**
 * Used for interfacing with the Weblab module, setting up the Weblab configuration, making treatment
 * calls.
 */
public class WeblabClient {
    /**
     * Log tag for every message from this class.
     */
    private static final String TAG = "FTAA_WeblabClient";

    /**
     * The application ID generated for FireTv Alexa Alerts Weblabs.
     */
    private static final String IDENTIFIER = "FireTvAlexaAlerts";
    private static final boolean UPDATE_AT_INIT = true;
    private static final boolean CLEANUP_AT_INIT = true;
    private static final String DEFAULT_DIRECTORY = "feature_weblab";

    /**
     * The default App version.
     */
    private static final String DEFAULT_APP_VERSION = "1.0";

    /**
     * A Weblab dummy sessionID used when no real one can be generated. How a real sessionID is
     * generated is described in {@link WeblabClient#generateSessionId(String)}.
     */
    private static final String DEFAULT_SESSION_ID = "123-1234567-1234567";

    /**
     * The treatment every weblab defaults to (control).
     */
    private static final String DEFAULT_WEBLAB_TREATMENT = "C";
    private static final int BASE_TEN = 10;
    private static final int BIG_INT_ID = 36;
    private static final int DIRECTED_ID_SUBSTRING_LENGTH = 17;
    private static final int SESSION_ID_LENGTH = 19;
    private static final int SESSION_ID_FIRST_HYPHEN = 3;
    private static final int SESSION_ID_SECOND_HYPHEN = 11;

    /**
     * Provides the account used for generating the sessionID.
     */
    private MAPAccountManager mMapAccountManager;

    /**
     * Instance of Weblab SDK.
     */
    private TreatmentSource mMobileWeblabClient;

    /**
     * Instance of Context for accessing application instance.
     */
    private Context mContext;
    private static final OsName OS_NAME = OsName.ANDROID;

    /**
     * Lazily creates the single client instance.
     */
    private static class InstanceHolder {
        /**
         * The holder builds the client on the first getWeblabClient call, and JVM class
         * initialization runs that only once, even across threads.
         */
        @SuppressLint("StaticFieldLeak")
        private static final WeblabClient WEBLAB_CLIENT = new WeblabClient(AlertsApplication.getInstance());
    }

    /**
     * Runs once per process, so the account and session ID read here stay fixed for the life of
     * the client.
     */
    private WeblabClient(Context context) {
        mContext = context;
        mMapAccountManager = new MAPAccountManager(mContext);
        AppInfo appInfo = provideClientAttributes();
        // getDir creates the directory if it is absent, in the app's private storage.
        File weblabDirectory = context.getDir(DEFAULT_DIRECTORY, Context.MODE_PRIVATE);

        DefaultReportConfig reportConfig = new DefaultReportConfig(weblabDirectory.getAbsolutePath());
        reportConfig.setEndpoint(getWeblabEndpoint());
        reportConfig.setBatchingEnabled(true);
        reportConfig.setEnabled(true);

        // If this is null, generateSessionId falls back to DEFAULT_SESSION_ID.
        String accountId = mMapAccountManager.getAccount();
        String sessionId = generateSessionId(accountId);
        // Reads the "PFM" attribute of the same account used for the session ID.
        String customerId = CustomerAttributeStore.getValueOrAttributeDefault(CustomerAttributeStore.getInstance(mContext).peekAttribute(accountId, "PFM"));

        mMobileWeblabClient = d_2.a(appInfo, reportConfig, sessionId,
                                    customerId, accountId, mContext);
    }

    /**
     * A sessionID is how weblabs are measured against unique people. This turns the accountID into
     * a sessionID: the account is read as a base-36 number, its last 17 decimal digits are
     * zero-padded and hyphens are inserted. If any error is encountered while parsing, use a
     * default sessionID and log the error.
     *
     * @param accountId The user's accountId
     * @return A sessionID derived from the accountId, or the default sessionID.
     */
    public static String generateSessionId(String accountId) {
        String sessionId;
        try {
            // Strip any dots before parsing the accountId as a base-36 number
            accountId = accountId.replaceAll("\\.", "");
            // Throws on any character outside 0-9 and a-z/A-Z, or on an empty id, which the catch
            // turns into the default session ID.
            BigInteger bigNum = new BigInteger(accountId, BIG_INT_ID);
            String directedId = bigNum.toString(BASE_TEN);
            int directedIdPos = Math.max(0, directedId.length() - DIRECTED_ID_SUBSTRING_LENGTH);
            // Keeps only the last 17 digits, so directedId is at most 17 characters long from here
            // on.
            directedId = directedId.substring(directedIdPos);
            StringBuilder formattedDirectedId = new StringBuilder("00000000000000000");
            // Right-aligns the digits over the zero padding, e.g. "42" gives "00000000000000042".
            int insertionPos = DIRECTED_ID_SUBSTRING_LENGTH - directedId.length();
            insertionPos = Math.max(0, insertionPos);
            formattedDirectedId.replace(insertionPos, DIRECTED_ID_SUBSTRING_LENGTH, directedId);
            formattedDirectedId.insert(SESSION_ID_FIRST_HYPHEN, "-");
            // Index 11 already counts the hyphen inserted at 3, so these two inserts must stay in
            // this order.
            formattedDirectedId.insert(SESSION_ID_SECOND_HYPHEN, "-");
            // After two inserts the string is always 19 characters, e.g. "456-7890123-4567890",
            // the same 3-7-7 shape as DEFAULT_SESSION_ID.
            sessionId = formattedDirectedId.substring(0, SESSION_ID_LENGTH);
        } catch (Exception e) {
            Log.e(TAG, "Error while generating the unique sessionID, using a default one.");
            sessionId = DEFAULT_SESSION_ID;
        }
        return sessionId;
    }

    /**
     * @return the shared WeblabClient instance.
     */
    public static WeblabClient getWeblabClient() {
        return InstanceHolder.WEBLAB_CLIENT;
    }

    /**
     * the endpoint determines which server is used for making Weblab calls.
     *
     * @return The PROD endpoint.
     */
    private Endpoint getWeblabEndpoint() {
        // Always returns the production endpoint.
        return Endpoint.PROD;
    }

    /**
     * @return the version of the application, which falls back to 1.0 when none is set.
     */
    private String getAppVersion() {
        String appVersion = "";
        // appVersion is always empty here, so this always returns DEFAULT_APP_VERSION.
        if (appVersion.isEmpty()) {
            appVersion = DEFAULT_APP_VERSION;
        }
        return appVersion;
    }

    /**
     * Get the application version, get the operating system type, and associate those with the weblabs
     * so that they are all defaulted to the "C" condition.
     *
     * @return the object representing the local device weblab information
     */
    private AppInfo provideClientAttributes() {
        String applicationVersion = getAppVersion();
        String appId = mContext.getPackageName();
        // The API level as a decimal string, e.g. "28".
        final String osVersion = Integer.toString(Build.VERSION.SDK_INT);
        AppInfo weblabsClientInfo = new AppInfo(IDENTIFIER, appId, applicationVersion,
                                    OS_NAME, osVersion);

        WeblabFeatures[] weblabFeatures = WeblabFeatures.values();
        for (WeblabFeatures weblab : weblabFeatures) {
            String fullWeblabName = weblab.getWeblabName();
            // A failure on one weblab is only logged, so the remaining weblabs are still
            // registered.
            try {
                weblabsClientInfo.addWeblab(fullWeblabName, DEFAULT_WEBLAB_TREATMENT);
            } catch (Exception e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "Exception adding weblab: " + e.toString());
                }
            }
        }
        return weblabsClientInfo;
    }

    /**
     * Queries the Weblab SDK.
     *
     * @param weblabName The name of the weblabs we are looking up the treatment for.
     * @return The string representation of the treatment (C | T1 | T2 | ...)
     */
    public String getWeblabTreatment(final String weblabName) {
        // Only names from WeblabFeatures are registered with the default "C" treatment at startup.
        return mMobileWeblabClient.getTreatment(weblabName).getValue();
    }
}
