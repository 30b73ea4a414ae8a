/*
 * Binder interface with two one-way notifications, one with no payload and one carrying a long,
 * plus the matching Stub and Proxy. The Proxy writes the descriptor token and argument and sends
 * code 1 or 2 without waiting; the Stub checks the token, reads the argument in the same order and
 * dispatches to the subclass's methods.
 */
package amazon.directive.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdleTimeCallback extends IInterface {
    void onIdle() throws RemoteException;

    void onIdleTime(long idleTime) throws RemoteException;

    /**
     * Declares no asBinder, so a concrete subclass must supply it.
     */
    abstract static class Stub extends Binder implements IIdleTimeCallback {
        public Stub() {
        }

        public static IIdleTimeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("amazon.speech.model.IIdleTimeCallback");
                // Same-process callers get the local object only if the binder has this descriptor
                // attached; otherwise calls go through a Proxy.
                return (IIdleTimeCallback) (iin != null && iin instanceof IIdleTimeCallback ? (IIdleTimeCallback) iin : new Proxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean ret;
            switch (code) {
                case 1:
                    data.enforceInterface("amazon.speech.model.IIdleTimeCallback");
                    this.onIdle();
                    ret = true;
                    break;
                case 2:
                    data.enforceInterface("amazon.speech.model.IIdleTimeCallback");
                    // The long is read exactly as the Proxy wrote it with writeLong; changing the
                    // type on one side breaks the other.
                    this.onIdleTime(data.readLong());
                    ret = true;
                    break;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("amazon.speech.model.IIdleTimeCallback");
                    ret = true;
                    break;
                default:
                    // Codes other than 1, 2 and the interface query go to Binder's default
                    // handling.
                    ret = super.onTransact(code, data, reply, flags);
            }

            return ret;
        }

        private static class Proxy implements IIdleTimeCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onIdle() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("amazon.speech.model.IIdleTimeCallback");
                    // Flag 1 sends one-way with a null reply, so the caller never learns whether
                    // the receiver failed.
                    this.remote.transact(1, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onIdleTime(long ts) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("amazon.speech.model.IIdleTimeCallback");
                    // Token first, then the argument: enforceInterface on the Stub consumes the
                    // token before readLong.
                    data.writeLong(ts);
                    this.remote.transact(2, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
