/*
 * Defines a Binder IPC contract with four one-way commands on alert events, each identified by
 * string ids. Stub is the receiving side: a service subclasses it, and onTransact decodes each
 * transaction code into a call on the matching abstract method. Proxy is the calling side: each of
 * its methods writes the interface token and string arguments into a Parcel and sends it. Both
 * sides must keep the same transaction codes and argument order, because the Parcel is read
 * positionally.
 */
package com.amazon.alerts.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlertEventService extends IInterface {
    void deleteTimedEvent(final String id) throws RemoteException;
    void deleteTimedEventInstance(final String id) throws RemoteException;

    void snooze(final String id, final String newId) throws RemoteException;

    void dismiss(final String id, final String newId) throws RemoteException;

    abstract class Stub extends Binder implements IAlertEventService {
        /**
         * The proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both ends must use exactly the same value.
         */
        private static final String DESCRIPTOR = "com.amazon.alerts.service.IAlertEventService";

        /**
         * These codes must match between Proxy and onTransact; changing or reordering them breaks
         * any caller built against the old values.
         */
        static final int TRANSACTION_deleteTimedEvent = 1;
        static final int TRANSACTION_deleteTimedEventInstance = 2;
        static final int TRANSACTION_snooze = 3;
        static final int TRANSACTION_dismiss = 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
            // caller lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlertEventService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Callers in the same process get the Stub itself back and call it directly; otherwise
            // a Proxy is returned that marshals each call over Binder.
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAlertEventService))) {
                return ((IAlertEventService) iin);
            }
            return new IAlertEventService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
                // Answers the framework's descriptor query without any interface check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deleteTimedEvent:
                {
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // No reply is written, because the proxy sends these calls one-way with a null
                    // reply parcel.
                    this.deleteTimedEvent(_arg0);
                    return true;
                }
                case TRANSACTION_deleteTimedEventInstance:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.deleteTimedEventInstance(_arg0);
                    return true;
                }
                case TRANSACTION_snooze:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // Arguments are read in the order the proxy wrote them: id first, then newId.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.snooze(_arg0, _arg1);
                    return true;
                }
                case TRANSACTION_dismiss:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.dismiss(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not listed above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAlertEventService
        {
            private IBinder remote;
            Proxy(IBinder remote)
            {
                this.remote = remote;
            }
            @Override public IBinder asBinder()
            {
                return remote;
            }
            @Override public void deleteTimedEvent(String id) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    // FLAG_ONEWAY makes transact return without waiting for the remote method, so
                    // the caller does not learn how the call turned out.
                    remote.transact(Stub.TRANSACTION_deleteTimedEvent, _data, null, Binder.FLAG_ONEWAY);
                }
                finally {
                    // The obtained parcel is returned to the pool whether or not transact throws.
                    _data.recycle();
                }
            }
            @Override public void deleteTimedEventInstance(String id) throws android.os.RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    remote.transact(Stub.TRANSACTION_deleteTimedEventInstance, _data, null, Binder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void snooze(String id, String newId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(newId);
                    remote.transact(Stub.TRANSACTION_snooze, _data, null, Binder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

            @Override public void dismiss(String id, String newId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    _data.writeString(newId);
                    remote.transact(Stub.TRANSACTION_dismiss, _data, null, Binder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }
}
