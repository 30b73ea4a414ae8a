// Stand-in for the speech service's listen callback of the older client API: a binder interface
// with no calls of its own here, so that a callback can travel to the service (SimClientManager).
package amazon.speech.simclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface SimClientCallback extends IInterface {
    String DESCRIPTOR = "amazon.speech.simclient.SimClientCallback";

    abstract class Stub extends Binder implements SimClientCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static SimClientCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SimClientCallback) {
                return (SimClientCallback) local;
            }
            return () -> binder;
        }
    }
}
