/*
 * Declares the Binder protocol for a directive service. Callers can cancel or dismiss items by id,
 * send one or many directives with optional callbacks, register per-namespace attachment handlers
 * or a raw binder, reset the service, and ask how many items are pending. The nested stub decodes
 * each transaction code into a call on the abstract methods. The private proxy encodes the same
 * calls into parcels, field by field, in the order the stub reads them. Every call except
 * getPendingCount is sent one-way, so only getPendingCount waits and returns a value or a remote
 * exception.
 */
package amazon.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import amazon.simclient.event.EventCallback;

import java.util.List;

/**
 * Protocol to SimClient's Directive Interface.
 */
public interface SimClientDirectiveServer extends IInterface {

    void cancel(String cid) throws RemoteException;

    void dismiss(String cid) throws RemoteException;

    void enqueueDirectives(List<Directive> list, ProxyCallback callback) throws RemoteException;

    int getPendingCount() throws RemoteException;

    void handleDirective(Directive directive) throws RemoteException;

    void handleDirectiveWithCallback(Directive directive, String namespaceKey, String callbackFilter, EventCallback callback) throws RemoteException;

    void handleDirectives(List<Directive> list, ProxyCallback callback) throws RemoteException;

    void register(String namespace, IAttachmentCallback iAttachmentHandler) throws RemoteException;

    void registerBinder(IBinder binder) throws RemoteException;

    void reset() throws RemoteException;

    void unregister(String namespace) throws RemoteException;

    public static abstract class SimClientDirectiveServerStub extends Binder implements SimClientDirectiveServer {

        /**
         * Codes 1 to 11 are the wire contract: the proxy sends these exact values and the stub
         * switches on them. Renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_cancel = 1;
        static final int TRANSACTION_unregister = 2;
        static final int TRANSACTION_reset = 3;
        static final int TRANSACTION_register = 4;
        static final int TRANSACTION_handleDirective = 5;
        static final int TRANSACTION_handleDirectiveWithCallback = 6;
        static final int TRANSACTION_registerBinder = 7;
        static final int TRANSACTION_handleDirectives = 8;
        static final int TRANSACTION_enqueueDirectives = 9;
        static final int TRANSACTION_getPendingCount = 10;
        static final int TRANSACTION_dismiss = 11;
        /**
         * The proxy writes this string as the interface token and the stub checks it, so both ends
         * must agree on it.
         */
        private static final String DESCRIPTOR = "amazon.speech.simclient.directive.ISimClientDirectiveServer";

        public static SimClientDirectiveServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface aProxy = binder.queryLocalInterface(DESCRIPTOR);
            // A local object that implements this interface is returned directly, which avoids
            // marshaling. A null or foreign local interface yields a proxy that sends transactions
            // over the binder.
            return aProxy == null || !(aProxy instanceof SimClientDirectiveServer)
                    ? new SimClientDirectiveServerProxy(binder)
                    : (SimClientDirectiveServer) aProxy;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the system's interface query with the descriptor, so the remote side can
                // confirm what it is talking to.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    cancel(data.readString());
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister(data.readString());
                    return true;
                case TRANSACTION_reset:
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // The namespace string is read before the binder because the proxy writes it
                    // first. The incoming binder is turned back into an IAttachmentCallback before
                    // dispatch.
                    register(data.readString(), IAttachmentCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_handleDirective:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags whether a Directive follows. Nonzero means its fields
                    // are read through Directive.CREATOR, and zero means null is passed. For
                    // example, a proxy call with a null directive writes only 0, so the stub reads
                    // 0 and skips creation.
                    handleDirective(data.readInt() != 0 ? Directive.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_handleDirectiveWithCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read in the exact order the proxy writes them: marker and
                    // directive, namespace key, callback filter, then the callback binder. Reading
                    // them out of order would shift every later value.
                    Directive directive = data.readInt() != 0 ? Directive.CREATOR.createFromParcel(data) : null;
                    String StrNamespaceFilter = data.readString();
                    String StrCallbackFilter = data.readString();
                    EventCallback callback = EventCallback.Stub.asInterface(data.readStrongBinder());
                    handleDirectiveWithCallback(directive, StrNamespaceFilter, StrCallbackFilter, callback);
                    return true;
                case TRANSACTION_registerBinder:
                    data.enforceInterface(DESCRIPTOR);
                    registerBinder(data.readStrongBinder());
                    return true;
                case TRANSACTION_handleDirectives:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds the list written by the proxy's writeTypedList
                    // using Directive.CREATOR. The ProxyCallback binder follows the list and goes
                    // through ProxyCallbackStub.asInterface, which yields null for a null binder.
                    handleDirectives(data.createTypedArrayList(Directive.CREATOR), ProxyCallback.ProxyCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_enqueueDirectives:
                    data.enforceInterface(DESCRIPTOR);
                    enqueueDirectives(data.createTypedArrayList(Directive.CREATOR), ProxyCallback.ProxyCallbackStub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_dismiss:
                    data.enforceInterface(DESCRIPTOR);
                    dismiss(data.readString());
                    return true;
                case TRANSACTION_getPendingCount:
                    data.enforceInterface(DESCRIPTOR);
                    // This is the only handler that writes a reply: writeNoException first, then
                    // the count. That order matches the proxy's readException followed by readInt.
                    int count = this.getPendingCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                default:
                    // Unrecognized codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the protocol: each method packs its arguments after the interface token
         * and sends them to the wrapped binder.
         */
        private static class SimClientDirectiveServerProxy implements SimClientDirectiveServer {
            private IBinder binder;

            SimClientDirectiveServerProxy(IBinder binder) {
                this.binder = binder;
            }

            public IBinder asBinder() {
                return binder;
            }

            public void cancel(String strCid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(strCid);
                    // One-way with no reply parcel: the call returns once sent, and the service's
                    // outcome is not reported back.
                    binder.transact(TRANSACTION_cancel, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void unregister(String StrNamespaceFilter) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(StrNamespaceFilter);
                    binder.transact(TRANSACTION_unregister, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // reset carries nothing beyond the interface token.
                    binder.transact(TRANSACTION_reset, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void register(String StrNamespaceFilter, IAttachmentCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(StrNamespaceFilter);
                    // A null callback is sent as a null binder rather than being dereferenced.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    binder.transact(TRANSACTION_register, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void handleDirective(Directive directive) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the presence marker the stub expects: 1 followed by the directive's
                    // fields, or 0 alone for null.
                    if (directive != null) {
                        data.writeInt(1);
                        directive.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    binder.transact(TRANSACTION_handleDirective, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void handleDirectiveWithCallback(Directive directive, String StrNamespaceFilter, String StrCallbackFilter, EventCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (directive != null) {
                        data.writeInt(1);
                        directive.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(StrNamespaceFilter);
                    data.writeString(StrCallbackFilter);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    binder.transact(TRANSACTION_handleDirectiveWithCallback, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void registerBinder(IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(binder);
                    // The parameter shadows the field, so this.binder is the service being called
                    // and the argument is the binder being sent.
                    this.binder.transact(TRANSACTION_registerBinder, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void handleDirectives(List<Directive> list, ProxyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes each Directive's fields in list order, for
                    // createTypedArrayList on the stub side to read back.
                    data.writeTypedList(list);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.binder.transact(TRANSACTION_handleDirectives, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public void enqueueDirectives(List<Directive> list, ProxyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(list);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.binder.transact(TRANSACTION_enqueueDirectives, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public int getPendingCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call, unlike the one-way methods, because the
                    // caller needs the count from the reply.
                    binder.transact(TRANSACTION_getPendingCount, data, reply, 0);
                    // readException rethrows any exception recorded in the reply before the result
                    // is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Both parcels are recycled even if transact or readException throws; result
                    // is returned only after a successful read.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            public void dismiss(String strCid) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(strCid);
                    // Like cancel, dismiss sends only the id string, one-way, under its own
                    // transaction code 11.
                    binder.transact(TRANSACTION_dismiss, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
