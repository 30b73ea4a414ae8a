// Stand-in for the speech service's client library (amazon.speech.simclient.common).
package amazon.speech.simclient.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

/**
 * Binds, when built, to the service that answers the bind intent and is guarded by the given
 * permission; getService() gives its interface once connected, null before.
 */
public abstract class ServiceClient<T> {
    private static final String TAG = "ServiceClient";

    private final Class<T> type;
    private volatile T service;

    public ServiceClient(final Class<T> type, final Context context, final Intent bindIntent,
                         final String permission, final BindingPolicy policy) {
        this.type = type;
        final ResolveInfo info = context.getPackageManager().resolveService(bindIntent, 0);
        if (info == null || info.serviceInfo == null || !permission.equals(info.serviceInfo.permission)) {
            Log.w(TAG, "No service for " + bindIntent.getAction() + " guarded by " + permission);
            return;
        }
        final Intent intent = new Intent(bindIntent)
                .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        context.bindService(intent, createServiceConnection(), policy.getBindFlags());
    }

    public T getService() {
        return service;
    }

    protected abstract ServiceConnection2 createServiceConnection();

    /**
     * Turns the connected binder into the service interface.
     */
    protected abstract class ServiceConnection2 implements ServiceConnection {
        protected abstract IInterface toInterface(IBinder binder);

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            service = type.cast(toInterface(binder));
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            service = null;
        }
    }
}
