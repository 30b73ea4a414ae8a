/*
 * Defines a single-call Binder interface, onDelivered. Proxy sends it as a one-way transaction
 * carrying only the interface token. Stub checks that token and invokes the abstract onDelivered.
 */
package amazon.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventDeliveryPromise extends IInterface {
	public void onDelivered() throws RemoteException;


	public static abstract class Stub extends Binder implements
	EventDeliveryPromise {

		/**
		 * Returns null for null input, the local object when queryLocalInterface finds one, and
		 * otherwise a Proxy that forwards onDelivered through the binder.
		 */
		public static EventDeliveryPromise asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof EventDeliveryPromise))) {
				return ((EventDeliveryPromise) iin);
			}
			return new EventDeliveryPromise.Stub.Proxy(obj);
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onDelivered: {
				// Checks the token before the call; a mismatch throws a SecurityException and
				// onDelivered is not run.
				data.enforceInterface(DESCRIPTOR);
				onDelivered();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/**
		 * Must be identical on sender and receiver, because Proxy writes it and Stub enforces it.
		 */
		private static final String DESCRIPTOR = "amazon.speech.simclient.event.IEventDeliveryPromise";

		static final int TRANSACTION_onDelivered = Stub.FIRST_CALL_TRANSACTION + 0;

		private static class Proxy implements EventDeliveryPromise {

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onDelivered() throws RemoteException {
				Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Sent one-way, so the caller never learns whether the receiver handled it.
					mRemote.transact(Stub.TRANSACTION_onDelivered, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			private IBinder mRemote;
		}

	}

}
