/*
 * Defines a Binder IPC contract for managing clients, requests and sessions. Stub is the receiving
 * side and its nested Proxy is the sending side. A caller turns an IBinder into a SimClientManager
 * through Stub.asInterface, which returns the local object when the binder is in the same process
 * and otherwise wraps it in a Proxy. Each Proxy method writes the interface descriptor and its
 * arguments into a Parcel and calls transact with a numeric code. Stub.onTransact checks the
 * descriptor, reads the arguments back in the same order and calls the matching abstract method.
 * Only getClients and lookupValue wait for a reply; every other call is sent one-way and returns
 * at once.
 */
package amazon.speech.simclient;

import amazon.directive.model.ClientDescriptor;
import amazon.directive.model.ClientRequest;
import amazon.directive.model.ClientSession;
import amazon.directive.model.IEventCallback;
import amazon.directive.model.IIdleTimeCallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method is one Binder transaction, and the RemoteException each may throw comes from the
 * transport. For the one-way calls, failures inside the receiver's handler are not reported back
 * to the caller.
 */
public interface SimClientManager extends IInterface {
    void addClient(ClientDescriptor clientDescriptor) throws RemoteException;

    void addRequest(ClientRequest request) throws RemoteException;

    void attachCallback(int clientId, SimClientCallback callback) throws RemoteException;

    void attachToken(String sessionId, IBinder token) throws RemoteException;

    void bindSession(String sessionId, int aspId, IBinder token) throws RemoteException;

    void cancelRequest(String internalId) throws RemoteException;

    void closeSession(String sessionId) throws RemoteException;

    void detachToken(String sessionId, IBinder token) throws RemoteException;

    List<ClientDescriptor> getClients() throws RemoteException;

    String lookupValue(String submit) throws RemoteException;

    void registerDeathRecipient(IBinder client) throws RemoteException;

    void registerListener(IIdleTimeCallback listener) throws RemoteException;

    void release() throws RemoteException;

    void removeSession(String sessionId) throws RemoteException;

    void reset() throws RemoteException;

    void setClientActive(ClientDescriptor clientDescriptor, boolean active) throws RemoteException;

    void setTimeout(String sessionId, long timeout) throws RemoteException;

    void startRequest(ClientRequest request, IEventCallback callback) throws RemoteException;

    void startSession(ClientSession session, IEventCallback callback) throws RemoteException;

    void stopRequest(String internalId) throws RemoteException;

    void submitRequests(List<ClientRequest> requests, IBinder token) throws RemoteException;

    void unbindSession(String sessionId, int aspId, IBinder token) throws RemoteException;

    void unregisterDeathRecipient(IBinder client) throws RemoteException;

    /**
     * Base class for the receiving side: an implementation extends Stub and supplies the abstract
     * methods, and onTransact dispatches incoming transactions to them.
     */
    public static abstract class Stub extends Binder implements SimClientManager {

        /**
         * Sending side, used when the binder belongs to another process. It holds no state except
         * the remote binder and keeps no parcel between calls.
         */
        private static class Proxy implements SimClientManager {
            /**
             * Target of every transact call. asBinder also returns it, so the proxy can itself be
             * passed across Binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void addClient(ClientDescriptor clientDescriptor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // A leading int marks presence: 1 followed by the descriptor's fields, or 0
                    // for null. Case 3 in onTransact reads this marker to either rebuild the
                    // argument or leave it null.
                    if (clientDescriptor != null) {
                        _data.writeInt(1);
                        clientDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 3 must match the addClient case in onTransact. Flag 1 makes the call
                    // one-way, so no reply parcel is passed and the method returns without waiting
                    // for the handler.
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    // Recycled in finally so the pooled parcel goes back even if writing or
                    // transact throws; it must not be used after this.
                    _data.recycle();
                }
            }

            @Override
            public void setClientActive(ClientDescriptor clientDescriptor, boolean active) throws RemoteException {
                int i;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    if (clientDescriptor != null) {
                        _data.writeInt(1);
                        clientDescriptor.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Booleans travel as ints, 1 for true and 0 for false; the receiver treats any
                    // non-zero value as true.
                    if (active) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    // Written after the descriptor because case 2 reads the descriptor first and
                    // then this int; swapping the order would misread both values.
                    _data.writeInt(i);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public List<ClientDescriptor> getClients() throws RemoteException {
                Parcel _data = Parcel.obtain();
                // A reply parcel is needed only for calls that return a value; the one-way calls
                // pass null instead.
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // Flag 0 makes this a blocking call: transact returns only after case 4 in
                    // onTransact has written its reply.
                    this.mRemote.transact(4, _data, _reply, 0);
                    // Rethrows an exception the receiver recorded in the reply. It must come
                    // before reading the list because case 4 writes the no-exception header first.
                    _reply.readException();
                    // Rebuilds the list with the ClientDescriptor creator. A null list written by
                    // the receiver comes back as null rather than as an empty list.
                    return _reply.createTypedArrayList(ClientDescriptor.CREATOR);
                } finally {
                    // Both parcels are recycled only after the list has been fully read out of the
                    // reply.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void attachCallback(int clientId, SimClientCallback callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeInt(clientId);
                    // A null callback is sent as a null binder. Otherwise its binder goes across,
                    // and case 9 turns it back into a SimClientCallback through
                    // SimClientCallback.Stub.asInterface.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void addRequest(ClientRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 1. addRequest uses the same request encoding as startRequest, but
                    // startRequest (code 8) also carries a callback binder.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startRequest(ClientRequest request, IEventCallback callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback binder is written after the request, matching case 8, which
                    // parses the request before reading the binder.
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void startSession(ClientSession session, IEventCallback callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    if (session != null) {
                        _data.writeInt(1);
                        session.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Code 22 pairs with the startSession case; the session uses the same presence
                    // marker as requests.
                    this.mRemote.transact(22, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(IIdleTimeCallback listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    if (listener != null) {
                        // Only the listener's binder crosses the boundary, and case 23 wraps it
                        // again as an IIdleTimeCallback.
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(23, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void registerDeathRecipient(IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeStrongBinder(client);
                    this.mRemote.transact(16, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void bindSession(String sessionId, int aspId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // The order sessionId, aspId, token must match case 12, which reads a string,
                    // an int and a binder in that sequence.
                    _data.writeString(sessionId);
                    _data.writeInt(aspId);
                    _data.writeStrongBinder(token);
                    this.mRemote.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setTimeout(String sessionId, long timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    // Written as a 64-bit long, and case 17 reads it with readLong, so the full
                    // range of timeout survives the trip.
                    _data.writeLong(timeout);
                    this.mRemote.transact(17, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void attachToken(String sessionId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    // attachToken and detachToken send the same string-then-binder pair, under
                    // codes 14 and 15.
                    _data.writeStrongBinder(token);
                    this.mRemote.transact(14, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void submitRequests(List<ClientRequest> requests, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // Writes the count and then each request with its own presence marker. Case 20
                    // rebuilds the list with createTypedArrayList before reading the token.
                    _data.writeTypedList(requests);
                    _data.writeStrongBinder(token);
                    this.mRemote.transact(20, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // Carries only the descriptor; code 7 makes the receiver run its own release.
                    this.mRemote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unregisterDeathRecipient(IBinder client) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeStrongBinder(client);
                    this.mRemote.transact(21, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public String lookupValue(String submit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(submit);
                    // Blocking like getClients: it waits for case 5 to write the result string.
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, mirroring case 5, which calls writeNoException and
                    // then writeString. A null result written there comes back as null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    this.mRemote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unbindSession(String sessionId, int aspId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    _data.writeInt(aspId);
                    _data.writeStrongBinder(token);
                    // Code 13 is the counterpart of bindSession's code 12 and uses the same field
                    // order.
                    this.mRemote.transact(13, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void detachToken(String sessionId, IBinder token) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    _data.writeStrongBinder(token);
                    this.mRemote.transact(15, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    // Code 18; only the descriptor is sent.
                    this.mRemote.transact(18, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void closeSession(String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(sessionId);
                    this.mRemote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void cancelRequest(String internalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(internalId);
                    // cancelRequest and stopRequest both send an internal id but use codes 11 and
                    // 19, so onTransact routes them to different methods.
                    this.mRemote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void stopRequest(String internalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("amazon.speech.simclient.ISimClientManager");
                    _data.writeString(internalId);
                    this.mRemote.transact(19, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder, the local implementation when the binder has one in this
         * process, and a new Proxy otherwise.
         */
        public static SimClientManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields an object only when the binder lives in this process, so
            // local callers skip parceling entirely.
            IInterface iin = obj.queryLocalInterface("amazon.speech.simclient.ISimClientManager");
            // The instanceof check covers a local interface of another type registered under the
            // same descriptor; that case also falls back to a Proxy.
            if (iin == null || !(iin instanceof SimClientManager)) {
                return new Proxy(obj);
            }
            return (SimClientManager) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These start as null so that a 0 presence marker leaves the argument null.
            // clientDescriptor is shared by cases 2 and 3, and clientSession is used by case 22.
            ClientDescriptor clientDescriptor = null;
            ClientSession clientSession = null;
            ClientRequest _arg0;
            switch (code) {
                case 1:
                    // Throws if the descriptor at the front of the parcel differs, so a call meant
                    // for another interface is never misread as this one.
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    if (data.readInt() != 0) {
                        _arg0 = ClientRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    addRequest(_arg0);
                    return true;
                case 2:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    if (data.readInt() != 0) {
                        clientDescriptor = ClientDescriptor.CREATOR.createFromParcel(data);
                    }
                    // The descriptor is parsed before this readInt runs, so the boolean is read
                    // from the right position.
                    setClientActive(clientDescriptor, data.readInt() != 0);
                    return true;
                case 3:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    if (data.readInt() != 0) {
                        clientDescriptor = ClientDescriptor.CREATOR.createFromParcel(data);
                    }
                    addClient(clientDescriptor);
                    return true;
                case 4:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    // Only cases 4 and 5 write to reply. The one-way cases leave it untouched
                    // because their callers passed no reply parcel.
                    List<ClientDescriptor> _result = getClients();
                    // The no-exception header goes first because Proxy.getClients calls
                    // readException before reading the list.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                case 5:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    String lookupResult = lookupValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(lookupResult);
                    return true;
                case 6:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    removeSession(data.readString());
                    return true;
                case 7:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    release();
                    return true;
                case 8:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    if (data.readInt() != 0) {
                        _arg0 = ClientRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The binder is read after the request and is wrapped by
                    // IEventCallback.Stub.asInterface before startRequest runs.
                    startRequest(_arg0, IEventCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 9:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    // clientId is read into a local first, which keeps the int-then-binder order
                    // of Proxy.attachCallback explicit.
                    int clientId = data.readInt();
                    attachCallback(clientId, SimClientCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 10:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    closeSession(data.readString());
                    return true;
                case 11:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    cancelRequest(data.readString());
                    return true;
                case 12:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    // Java evaluates arguments left to right, so the reads happen in the proxy's
                    // write order: string, int, binder.
                    bindSession(data.readString(), data.readInt(), data.readStrongBinder());
                    return true;
                case 13:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    unbindSession(data.readString(), data.readInt(), data.readStrongBinder());
                    return true;
                case 14:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    attachToken(data.readString(), data.readStrongBinder());
                    return true;
                case 15:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    detachToken(data.readString(), data.readStrongBinder());
                    return true;
                case 16:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    registerDeathRecipient(data.readStrongBinder());
                    return true;
                case 17:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    setTimeout(data.readString(), data.readLong());
                    return true;
                case 18:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    reset();
                    return true;
                case 19:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    stopRequest(data.readString());
                    return true;
                case 20:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    // The whole list is read before the token, matching the write order in
                    // Proxy.submitRequests.
                    submitRequests(data.createTypedArrayList(ClientRequest.CREATOR), data.readStrongBinder());
                    return true;
                case 21:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    unregisterDeathRecipient(data.readStrongBinder());
                    return true;
                case 22:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    if (data.readInt() != 0) {
                        clientSession = ClientSession.CREATOR.createFromParcel(data);
                    }
                    startSession(clientSession, IEventCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 23:
                    data.enforceInterface("amazon.speech.simclient.ISimClientManager");
                    registerListener(IIdleTimeCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // Replies with the descriptor without calling enforceInterface, because a caller
                // sending this code is asking for the descriptor, not supplying one.
                case 1598968902:
                    reply.writeString("amazon.speech.simclient.ISimClientManager");
                    return true;
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
