/*
 * Defines a two-event callback carried over Binder. A stub turns incoming transactions into calls
 * on the two abstract methods, and a proxy turns those calls into one-way transactions.
 * asInterface chooses between them: a matching local object is used directly, and any other binder
 * gets a proxy. Each event carries only the interface token, so the receiver learns which event
 * fired and nothing more.
 */
package amazon.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProxyCallback extends IInterface {
    void onFirstEvent() throws RemoteException;

    void onSecondEvent() throws RemoteException;

    public static abstract class ProxyCallbackStub extends Binder implements ProxyCallback {
        // This must match the interface descriptor used in the AIDL.
        private static final String DESCRIPTOR = "amazon.speech.simclient.directive.IProxyCallback";

        /**
         * Transaction codes are the wire contract between proxy and stub; both ends must use the
         * same values and the same descriptor.
         */
        static final int TRANSACTION_onFirstEvent = 1;
        static final int TRANSACTION_onSecondEvent = 2;

        // This creates a wrapper for IBinder used by calling process to communicate with service
        public static ProxyCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null local interface of the right type is used directly, which skips
            // marshaling; anything else is wrapped in a proxy.
            IInterface iin = iBinder.queryLocalInterface(DESCRIPTOR);
            ProxyCallback iProxyEvents;
            if (iin != null && iin instanceof ProxyCallback)
                iProxyEvents = (ProxyCallback) iin;
            else
                iProxyEvents = new ProxyCallbackProxy(iBinder);
            return iProxyEvents;
        }

        @Override
        public boolean onTransact(int command, Parcel data, Parcel reply, int flag ) throws RemoteException{
            boolean success = true;
            switch (command) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onFirstEvent:
                    // enforceInterface checks the token the proxy wrote first and throws if it
                    // names another interface, so a mismatched caller never reaches the handler.
                    data.enforceInterface(DESCRIPTOR);
                    onFirstEvent();
                    break;
                case TRANSACTION_onSecondEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onSecondEvent();
                    break;
                default:
                    // Unknown codes fall back to Binder's default handling, and its result is
                    // returned.
                    success = super.onTransact(command, data, reply, flag);
            }
            return success;
        }

        private static class ProxyCallbackProxy implements ProxyCallback {

            private IBinder remote;

            ProxyCallbackProxy(IBinder remoteBinder) {
                remote = remoteBinder;
            }

            @Override
            public void onFirstEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver, so nothing from the handler comes back to the caller.
                    remote.transact(TRANSACTION_onFirstEvent, data, null,IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onSecondEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onSecondEvent, data, null,IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
