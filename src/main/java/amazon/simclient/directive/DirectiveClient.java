package amazon.simclient.directive;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import amazon.speech.simclient.common.AckResult;
import amazon.speech.simclient.common.BindingPolicy;
import amazon.speech.simclient.common.DefaultBindingPolicy;
import amazon.speech.simclient.common.MainLooperExecutor;
import amazon.speech.simclient.common.ServiceClient;

/**
 * Client for the directive server; attaches to it and acknowledges blocking directives.
 */
public class DirectiveClient extends ServiceClient<SimClientDirectiveServer> {
    private static final String TAG = "SPCH-" + DirectiveClient.class.getSimpleName();

    /**
     * Shared action used for every client instance to locate the directive server.
     */
    static final Intent bindIntent = new Intent("amazon.speech.simclient.directive.BIND");

    private final MainLooperExecutor executor;

    public final static DirectiveClientHolder clientHolder = new DirectiveClientHolder();

    public DirectiveClient(final Context context) {
        this(context, new MainLooperExecutor(new Handler(Looper.getMainLooper())), new DefaultBindingPolicy());
    }

    DirectiveClient(final Context context,
                    final MainLooperExecutor executor,
                    final BindingPolicy policy) {
        super(SimClientDirectiveServer.class, context, bindIntent, "amazon.speech.permission.SEND_DATA_TO_ALEXA", policy);
        this.executor = executor;
    }

    @Override
    protected ServiceConnection2 createServiceConnection() {
        return new ServiceConnection2() {
            // Converts the raw binder into the server interface through the generated stub.
            protected SimClientDirectiveServer toService(final IBinder service) {
                final SimClientDirectiveServer server = SimClientDirectiveServer.SimClientDirectiveServerStub.asInterface(service);
                try {
                    // A fresh Binder is registered with the server once the client is connected. A
                    // RemoteException here is only logged.
                    server.registerBinder(new Binder());
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException attachingClientInstance to DirectiveServer", e);
                }
                return server;
            }

            @Override
            protected IInterface toInterface(final IBinder service) {
                return toService(service);
            }
        };
    }

    /**
     * Acknowledge that a directive has been processed.
     *
     * Use this method to acknowledge that you have processed a directive that Alexa has sent to
     * you. It will not have an effect for non-blocking directives.
     *
     * @param directive The directive to acknowledge.
     */
    public AckResult acknowledgeDirective(final Directive directive) {
        AckResult result;
        // A null directive or id returns INVALID_INPUT without contacting the server.
        if (directive == null || directive.getId() == null) {
            Log.e(TAG, "Directive or its ID is null");
            result = AckResult.INVALID_INPUT;
        } else if (directive.getKeys() == null || !directive.getKeys().isBlocking()) {
            Log.w(TAG, "This directive is not a blocking directive, ignoring acknowledgement");
            result = AckResult.SUCCESS;
        } else {

            if (getService() == null) {
                Log.e(TAG, "DirectiveServer not connected, cannot acknowledge");
                return AckResult.REMOTE_EXCEPTION;
            }
            try {
                // A blocking directive is acknowledged by cancelling it on the server by its id.
                getService().cancel(directive.getId());
            } catch (final RemoteException e) {
                Log.e(TAG, "RemoteException acknowledging directive", e);
                // Returns at once, so a failed remote call never reports SUCCESS.
                return AckResult.REMOTE_EXCEPTION;
            }

            result = AckResult.SUCCESS;
        }
        return result;
    }
}
