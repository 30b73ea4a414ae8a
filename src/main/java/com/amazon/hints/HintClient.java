/*
 * Issues asynchronous requests to the Alexa Hint service and builds their URLs. A single instance
 * per process resolves the service endpoint once, when it is built, and holds the application
 * context weakly. getHints records usage counters, assigns a random request id and submits a
 * HintFetchTask carrying the caller's listener to a pool of five threads. buildUrl turns a
 * HintRequest, a wakeword and the encoded metadata into the final query URL.
 */
package com.amazon.hints;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import amazon.marketplace.MarketplaceResolver;
import com.amazon.auth.oauth.AuthenticatedConnectionFactory;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Client API for Alexa Hint handling.
 */
public class HintClient {

    /**
     * Callback interface for success or failure from Alexa Hints Service.
     */
    public static interface HintListener {
        /**
         * Both methods receive the id that getHints returned, so callers can match each outcome to
         * its request.
         */
        void onHintResponse(String requestId, HintResponse rsp);
        void onHintError(String requestId, HintError error);
    }
    
    static final String TAG = HintClient.class.getSimpleName();
    private static HintClient instance; // singleton

    private final AuthenticatedConnectionFactory connectionFactory;
    private final ExecutorService executor;
    private final MetricsRecorder metrics;
    private final MarketplaceResolver marketplaceConfig;
    private final EndpointResolver endpointResolver;
    private final MetadataEncoder metadataEncoder;
    /**
     * Set once in the constructor through loadHintUrl and not refreshed unless loadHintUrl is
     * called again.
     */
    private String hintServiceUrl;
    /**
     * Held weakly so the instance does not keep the context alive; getContext and recordMetrics
     * must therefore handle null.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Returns the singleton instance of this class.
     * @param context used to create the instance; a weak ref will be retained for later use
     * @return single instance
     */
    public static HintClient getInstance(Context context) {
        if ( instance == null ) {
            // The application context is stored, so the instance never holds an activity context.
            instance = new HintClient(context.getApplicationContext());
        }
        return instance;
    }

    private static boolean isUserdebugBuild() {
        // Only userdebug builds honour the system property override for the service URL in
        // EndpointResolver.
        return "userdebug".equals(Build.TYPE);
    }

    private HintClient(Context context) {
        // The fixed pool of five threads limits how many hint fetches run at once; further tasks
        // wait in its queue.
        this(context,
                AuthenticatedConnectionFactory.getInstance(context),
                MetricsRecorder.getInstance(),
                MarketplaceResolver.getInstance(context),
                Executors.newFixedThreadPool(5),
                EndpointResolver.getInstance(MarketplaceResolver.getInstance(context)),
                new MetadataEncoder());
    }


    HintClient(Context context, AuthenticatedConnectionFactory connectionFactory, MetricsRecorder metrics,
               MarketplaceResolver marketplaceConfig,
               ExecutorService executorService,
               EndpointResolver endpointResolver,
               MetadataEncoder metadataEncoder) {
        this.contextRef = new WeakReference<>(context);
        this.metrics = metrics;
        this.connectionFactory = connectionFactory;
        this.marketplaceConfig = marketplaceConfig;
        this.executor = executorService;
        this.endpointResolver = endpointResolver;
        this.metadataEncoder = metadataEncoder;
        // The endpoint is resolved here, during construction, so the endpoint resolver must
        // already be assigned.
        loadHintUrl(context);
    }

    /**
     * Get the perceived global context on this instance.
     * @return context instance or null if not available
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Asynchronously retrieve hints from the Alexa Hints service.
     * @param request Hints request data
     * @param listener HintListener used to report success or failure; may be null
     * @return unique request ID
     */
    public String getHints(HintRequest request, HintListener listener) {
        Trace.beginSection("HintClient.getHints");
        String requestId = "";
        try {
            recordMetrics(request);
            // The id is assigned before the task is submitted, so a rejected submission still
            // reports this id to the listener and returns it.
            requestId = UUID.randomUUID().toString();
            // The task receives this client and the connection factory as its execution argument.
            new HintFetchTask(this, requestId, request, listener)
                    .executeOnExecutor(executor, connectionFactory);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "Unable to submit async task");
            if (listener != null) {
                listener.onHintError(requestId, new HintError(requestId, e));
            }
        } finally {
            Trace.endSection();
        }
        return requestId;
    }

    URL buildUrl(final HintRequest request, final String wakeword, final String metadata) throws MalformedURLException {
        // With no resolved endpoint, no URL is built and the caller gets null rather than an
        // exception.
        if ( hintServiceUrl == null ) return null;

        final Uri.Builder builder = Uri.parse(hintServiceUrl).buildUpon()
                .appendQueryParameter("domain", request.getDomain())
                .appendQueryParameter("eventType", request.getEventType())
                ;
        // Only positive limits are sent; zero or negative values leave the parameter out.
        if ( request.getLimitType() > 0 ) {
            builder.appendQueryParameter("limit", String.valueOf(request.getLimitType()));
        }
        if ( !TextUtils.isEmpty(request.getApplication()) ) {
            builder.appendQueryParameter("application", request.getApplication());
        }
        // The wakeword is sent only when the request asks for it and a non-empty one was found.
        if ( request.isSendWakeword() && !TextUtils.isEmpty(wakeword) ) {
            builder.appendQueryParameter("wakeword", wakeword);
        }
        if ( request.isSendLocale() ) {
            Locale locale = request.getLocale();
            // A locale lacking a country or language, such as Locale.ENGLISH, is dropped;
            // Locale.US is sent as "en-US".
            if ( isValidLocale(locale) ) {
                builder.appendQueryParameter("locale", locale.toLanguageTag()); // valid locales only
            }
        }
        if ( !TextUtils.isEmpty(request.getCountryOfResidence()) ) {
            builder.appendQueryParameter("cor", request.getCountryOfResidence());
        }
        if ( !TextUtils.isEmpty(request.getClientPackageName()) &&
                !TextUtils.isEmpty(request.getClientPackageVersion()) ) {
            // For example, package "com.example.app" with version "1.2" gives
            // libraryId=com.example.app__1.2.
            builder.appendQueryParameter("libraryId", String.format("%s__%s", request.getClientPackageName(), request.getClientPackageVersion()));
        }
        // Appended on every request, as the last query parameter.
        builder.appendQueryParameter("contextualMetadata", metadata);
        String urlStr = builder.toString();
        Log.d(TAG, "final url: " + urlStr);
        return new URL(urlStr);
    }

    /**
     * Records two counters per request: a fixed getHints counter, and one keyed by domain and
     * application that carries the event type as an attribute. Placeholders stand in for empty
     * fields, so a request without a domain is counted under "__No_Domain__". Nothing is recorded
     * once the context has been collected.
     */
    void recordMetrics(HintRequest req) {
        Context context = getContext();
        if ( context == null ) return; // silently skip
        metrics.recordCounter(context, "AlexaHintServiceClient_Metrics", "getHints", "getHints", null);
        String domain = req.getDomain();
        if ( TextUtils.isEmpty(domain) ) domain = "__No_Domain__";
        String app = req.getApplication();
        if ( TextUtils.isEmpty(app) ) app = "__No_Application__";
        String type = req.getEventType();
        if ( TextUtils.isEmpty(type) ) type = "__No_EventType__";
        MetricsRecorder.MetricAttributes attributes = new MetricsRecorder.MetricAttributes().add("Event_Type", type);
        metrics.recordCounter(context, "AlexaHintServiceClient_Metrics", domain, app, attributes);
    }

    boolean isValidLocale(Locale locale) {
        // Both country and language must be non-empty, which rules out language-only locales.
        return (locale != null && !TextUtils.isEmpty(locale.getCountry()) && !TextUtils.isEmpty(locale.getLanguage()));
    }

    MetadataEncoder getMetadataEncoder() {
        return metadataEncoder;
    }

    void loadHintUrl(Context context) {
        hintServiceUrl = getEndpoint(context);
        Log.d(TAG, "Using Alexa Hint Service URL: " + hintServiceUrl);
    }

    public String getEndpoint(Context context) {
        // Re-evaluated on each call, so it reflects current system properties and marketplace;
        // only loadHintUrl stores the result.
        return endpointResolver.resolveEndpoint(context, isUserdebugBuild());
    }
}
