/*
 * Defines a Binder interface whose single call returns a Directive by value, with a Stub that
 * serves it and a Proxy that fetches it. The Proxy waits for a reply parcel. The Stub fills it
 * with a no-exception marker, a presence flag and the parcelled Directive, and the Proxy reads
 * these back in that order.
 */
package amazon.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * AIDL interface used to pass a Directive by value.
 */
public interface IDirectiveHolder extends IInterface {
    Directive getDirective() throws RemoteException;

    abstract class Stub extends Binder implements IDirectiveHolder {
        private static final String DESCRIPTOR = "amazon.speech.simclient.directive.IDirectiveHolder";
        static final int TRANSACTION_getDirective = 1;

        /**
         * Returns null for a null binder and the local implementation when it is in the same
         * process; otherwise it returns a Proxy over the remote binder.
         */
        public static IDirectiveHolder asInterface(IBinder obj) {
            final IDirectiveHolder ret;
            if (obj == null) {
                ret = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IDirectiveHolder) {
                    ret = (IDirectiveHolder) iin;
                } else {
                    ret = new Proxy(obj);
                }
            }
            return ret;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean ret = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getDirective:
                    data.enforceInterface(DESCRIPTOR);
                    final Directive _result = this.getDirective();
                    // This must come before the result because the Proxy calls readException
                    // before reading anything else.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the Directive as being written as a
                        // call's return value.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;

                default:
                    ret = super.onTransact(code, data, reply, flags);
                    break;
            }
            return ret;
        }

        private static class Proxy implements IDirectiveHolder {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public Directive getDirective() throws RemoteException {
                Directive res;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this call synchronous, so the reply is filled when transact
                    // returns.
                    remote.transact(TRANSACTION_getDirective, data, reply, 0);
                    // Rethrows an exception the server recorded in the reply before any result is
                    // read.
                    reply.readException();
                    // A 0 flag means the server returned null, so no Directive is unparcelled.
                    if (0 != reply.readInt()) {
                        res = Directive.CREATOR.createFromParcel(reply);
                    } else {
                        res = null;
                    }
                } finally {
                    // Both parcels are recycled even if transact or unparcelling throws.
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
