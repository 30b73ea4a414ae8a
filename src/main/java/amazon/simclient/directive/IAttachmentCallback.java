/*
 * Defines a Binder callback that carries attachment content as a file descriptor, text or bytes.
 * It has a Stub that receives calls and a Proxy that sends them, and asInterface picks between
 * them. The Proxy writes the interface token and the arguments into a Parcel under a transaction
 * code. The Stub's onTransact checks the token, reads the arguments in the same order and
 * dispatches to the matching method. Every Proxy call is one-way.
 */
package amazon.simclient.directive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * The callback for transferring attachment.
 */
public interface IAttachmentCallback extends IInterface {

    /**
     * Sends a ParcelFileDescriptor over the callback
     *
     * @param fd Parcel file descriptor
     */
    void onDescriptor(ParcelFileDescriptor fd) throws RemoteException;

    /**
     * Sends text back over the callback
     *
     * @param text Text
     */
    void onText(String text) throws RemoteException;

    /**
     * Sends bytes back over the callback
     *
     * @param bytes Attachment bytes
     */
    void onBytes(byte[] bytes) throws RemoteException;

    /**
     * Local-side implementation stub class.
     */
    public static abstract class Stub extends Binder implements IAttachmentCallback {
        /**
         * Each Proxy call writes this token first, and onTransact checks it with enforceInterface,
         * so both sides must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "amazon.speech.simclient.directive.IAttachmentCallback";
        /**
         * Stub and Proxy share these codes, and onTransact dispatches on them, so a code must
         * identify the same method on both sides.
         */
        static final int TRANSACTION_onDescriptor = 1;
        static final int TRANSACTION_onText = 3;
        static final int TRANSACTION_onBytes = 2;

        /**
         * Returns null for a null binder. When the binder is in this process and implements the
         * interface, the local object itself is returned and calls skip marshalling; otherwise a
         * Proxy wraps the remote binder.
         */
        public static IAttachmentCallback asInterface(IBinder obj) {
            final IAttachmentCallback ret;
            if (obj == null) {
                ret = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && iin instanceof IAttachmentCallback) {
                    ret = (IAttachmentCallback) iin;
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
                // Answers the framework's descriptor query by writing the interface token into the
                // reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onDescriptor:
                    data.enforceInterface(DESCRIPTOR);
                    ParcelFileDescriptor fd;
                    // A leading int 1 means the Proxy wrote a descriptor after it; 0 means it sent
                    // null, so no descriptor is read and onDescriptor receives null.
                    if (0 != data.readInt()) {
                        fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    } else {
                        fd = null;
                    }
                    this.onDescriptor(fd);
                    break;
                case TRANSACTION_onBytes:
                    data.enforceInterface(DESCRIPTOR);
                    final byte[] descriptor = data.createByteArray();
                    this.onBytes(descriptor);
                    break;
                case TRANSACTION_onText:
                    data.enforceInterface(DESCRIPTOR);
                    final String descriptor2 = data.readString();
                    this.onText(descriptor2);
                    break;
                default:
                    // Codes other than the three calls and the descriptor query go to Binder's
                    // default handling, whose result is returned.
                    ret = super.onTransact(code, data, reply, flags);
                    break;
            }
            return ret;
        }

        private static class Proxy implements IAttachmentCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onDescriptor(final ParcelFileDescriptor fd) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (fd != null) {
                        data.writeInt(1);
                        fd.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes the call return without waiting for the
                    // receiver, so nothing the receiver does or throws comes back here.
                    remote.transact(TRANSACTION_onDescriptor, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void onText(final String text) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    remote.transact(TRANSACTION_onText, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBytes(final byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);
                    remote.transact(TRANSACTION_onBytes, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than the proxy, so the callback can be
                // passed on as that binder.
                return remote;
            }
        }
    }
}
