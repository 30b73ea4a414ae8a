/*
 * Forwards alert requests to three speech interface clients. Focus adds and releases go to the
 * explicit focus client, device context goes to the context client, and events go to the event
 * client. Context updates are applied at once when the context client is connected. Otherwise they
 * are deferred to a connection callback that captures the same values. Calls with a null header
 * are reported with Log.wtf and dropped.
 */
package com.amazon.tv.alexaalerts.csm;

import amazon.alexa.alerts.adau.SimClientHelper;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.connection.ConnectionManager;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.event.Event;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.focus.ExplicitFocusClient;

import android.util.Log;

/**
 * SIM client proxy.
 */
public class SimProxy implements SimClientHelper {
    private static final String TAG = "FTAA_SimProxy";

    private final ContextClient mContextClient;
    private final EventClient mEventClient;
    private final ExplicitFocusClient mExplicitFocusClient;

    public SimProxy(final ContextClient contextClient,
                    final EventClient eventClient,
                    final ExplicitFocusClient explicitFocusClient) {
        mContextClient = contextClient;
        mEventClient = eventClient;
        mExplicitFocusClient = explicitFocusClient;
    }

    @Override
    public void addAudioAlertFocus(final String namespace) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received request to add audio alert focus; namespace=" + namespace);
        }
        // Audio alert focus passes 1 as the second argument, and releaseAudioAlertFocus passes the
        // same value, so the two calls must change together.
        mExplicitFocusClient.addFocus(namespace, 1);
    }

    @Override
    public void addDeviceContext(final Header context,
                          final String jsonContextUpdatePayload,
                          final boolean isActive) {
        // Without a header there is no namespace or name to key the context, so the update is
        // dropped.
        if (context == null) {
           Log.wtf(TAG, "Failed to add to device context;Header is null.");
           return;
        }
        // These values are read into finals here, so the deferred callback uses them as they were
        // at call time.
        final String namespace = context.getNamespace();
        final String name = context.getName();
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received request to add device context; name=" + name + "; namespace="
                    + namespace);
        }
        if (mContextClient.isConnected()) {
            mContextClient.addContext(namespace, name, jsonContextUpdatePayload, isActive);
        } else {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "service not connected yet;"
                        + " adding addDeviceContext task to service connection callback");
            }
            // Each call made before connection registers its own callback, so several pending
            // updates are each applied on connection.
            mContextClient.getConnectionManager().addCallback(new ConnectionManager.Callback() {
                @Override
                public void onServiceConnected() {
                    super.onServiceConnected();
                    mContextClient.addContext(namespace, name, jsonContextUpdatePayload, isActive);
                }
            });
        }
    }

    public void addVisualFocus(final String namespace) {
        // Visual focus passes 51, which releaseVisualFocus matches. This keeps it apart from audio
        // focus, which uses 1.
        mExplicitFocusClient.addFocus(namespace, 51);
    }

    @Override
    public void releaseAudioAlertFocus(final String namespace) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received request to release audio alert focus; namespace=" + namespace);
        }
        mExplicitFocusClient.releaseFocus(namespace, 1);
    }

    public void releaseVisualFocus(final String namespace) {
        mExplicitFocusClient.releaseFocus(namespace, 51);
    }

    @Override
    public void removeDeviceContext(final Header context) {
        if (context == null) {
            Log.wtf(TAG, "Failed to remove from device context;Header is null.");
            return;
        }
        // Handled the same way as addDeviceContext, connected or deferred, and keyed by namespace
        // and name alone.
        final String namespace= context.getNamespace();
        final String name= context.getName();
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received request to remove device context; name=" + name + "; namespace="
                    + namespace);
        }

        if (mContextClient.isConnected()) {
            mContextClient.removeContext(namespace, name);
        } else {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "service not connected yet;"
                        + " adding removeDeviceContext task to service connection callback");
            }
            mContextClient.getConnectionManager().addCallback(new ConnectionManager.Callback() {
                @Override
                public void onServiceConnected() {
                    super.onServiceConnected();
                    mContextClient.removeContext(namespace, name);
                }
            });
        }
    }

    @Override
    public void sendEvent(final Header header, final String payload, final int priority) {
        if (header == null) {
            Log.wtf(TAG, "Failed to send event;Header is null.");
            return;
        }
        final String name = header.getName();
        final String namespace = header.getNamespace();
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "Received request to send event; name=" + name + "; namespace=" + namespace);
        }

        // The event is built from the namespace and name only, and the payload goes to sendEvent
        // as a separate argument.
        final Event event = new Event(namespace, name);
        mEventClient.sendEvent(event, payload);
    }
}
