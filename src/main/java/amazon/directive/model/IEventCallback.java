/*
 * Binder interface for pushing status codes and event lists across processes and asking whether
 * work is pending. Stub turns incoming transactions into calls on a local implementation, and
 * Proxy writes the same transactions on the caller's side. Both must agree on the descriptor
 * string and on codes 1 to 3, and each call's parcel begins with the interface token that the
 * receiving side checks. onStatus and onEvents are one-way and return before the receiver runs;
 * hasPending blocks for a reply.
 */
package amazon.directive.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IEventCallback extends IInterface {
    void onStatus(int status) throws RemoteException;

    void onEvents(List<Event> events) throws RemoteException;

    boolean hasPending() throws RemoteException;

    abstract static class Stub extends Binder implements IEventCallback {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so
            // same-process callers skip marshalling.
            this.attachInterface(this, "amazon.speech.model.IEventCallback");
        }

        /**
         * Returns null for a null binder, the local implementation when one is registered in this
         * process, and otherwise a Proxy over the remote binder.
         */
        public static IEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("amazon.speech.model.IEventCallback");
                return (IEventCallback) (iin != null && iin instanceof IEventCallback ? (IEventCallback) iin : new Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean ret;
            switch (code) {
                case 1:
                    // Rejects a parcel whose leading token does not match the descriptor before
                    // any payload is read.
                    data.enforceInterface("amazon.speech.model.IEventCallback");
                    this.onStatus(data.readInt());
                    ret = true;
                    break;
                case 2:
                    data.enforceInterface("amazon.speech.model.IEventCallback");
                    // Rebuilds the list with Event.CREATOR; the sender must have written it with
                    // writeTypedList so the element layout matches.
                    this.onEvents(data.createTypedArrayList(Event.CREATOR));
                    ret = true;
                    break;
                case 3:
                    data.enforceInterface("amazon.speech.model.IEventCallback");
                    boolean _result = this.hasPending();
                    // The proxy calls readException before reading the boolean, so this status
                    // header must precede the int, which is written as 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    ret = true;
                    break;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("amazon.speech.model.IEventCallback");
                    ret = true;
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    ret = super.onTransact(code, data, reply, flags);
            }

            return ret;
        }

        private static class Proxy implements IEventCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onStatus(int status) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("amazon.speech.model.IEventCallback");
                    data.writeInt(status);
                    // Flag 1 makes the call one-way: no reply parcel is passed and exceptions in
                    // the receiver are not reported back.
                    this.remote.transact(1, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onEvents(List<Event> events) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("amazon.speech.model.IEventCallback");
                    data.writeTypedList(events);
                    this.remote.transact(2, data, (Parcel) null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public boolean hasPending() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean _result;
                try {
                    data.writeInterfaceToken("amazon.speech.model.IEventCallback");
                    // Flag 0 waits for the receiver; readException rethrows an exception the
                    // receiver wrote into the reply.
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Any non-zero int reads as true.
                    _result = reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when transact or the reads throw.
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
