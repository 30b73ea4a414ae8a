/*
 * Defines a three-call Binder callback: onEvent and onComplete as in the plain event callback,
 * plus onGuaranteed. Stub.onTransact decodes incoming transactions and calls the abstract methods.
 * Proxy writes the interface token and arguments and sends each call one-way. DESCRIPTOR and the
 * three transaction codes must match on both ends.
 */
package amazon.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventDeliveryGuaranteeCallback extends IInterface {

	public void onEvent(final String eventType, final String data) throws RemoteException;

	public void onComplete() throws RemoteException;

	public void onGuaranteed() throws RemoteException;

	public static abstract class Stub extends Binder implements
	EventDeliveryGuaranteeCallback {

		/**
		 * Returns null for a null binder, a local implementation if queryLocalInterface finds one,
		 * and otherwise a Proxy over the binder.
		 */
		public static EventDeliveryGuaranteeCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof EventDeliveryGuaranteeCallback))) {
				return ((EventDeliveryGuaranteeCallback) iin);
			}
			return new EventDeliveryGuaranteeCallback.Stub.Proxy(obj);
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onEvent: {
				// enforceInterface rejects parcels whose token differs from DESCRIPTOR before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				// The event type and then the payload are read in the order that Proxy.onEvent
				// writes them.
				final String eventType = data.readString();
				final String payload = data.readString();
				onEvent(eventType, payload);
				return true;
			}
			case TRANSACTION_onComplete: {
				data.enforceInterface(DESCRIPTOR);
				onComplete();
				return true;
			}
			case TRANSACTION_onGuaranteed: {
				// onGuaranteed carries no arguments; only the token is checked.
				data.enforceInterface(DESCRIPTOR);
				onGuaranteed();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/**
		 * Both ends use this name as the interface token, and asInterface uses it for local
		 * lookup.
		 */
		private static final String DESCRIPTOR = "amazon.speech.simclient.event.IEventDeliveryGuaranteeCallback";

		static final int TRANSACTION_onEvent = Stub.FIRST_CALL_TRANSACTION + 0;

		static final int TRANSACTION_onComplete = Stub.FIRST_CALL_TRANSACTION + 1;

		/**
		 * The codes are numbered from FIRST_CALL_TRANSACTION in the declared method order, and
		 * Proxy and Stub must agree on them.
		 */
		static final int TRANSACTION_onGuaranteed = Stub.FIRST_CALL_TRANSACTION + 2;

		private static class Proxy implements EventDeliveryGuaranteeCallback {

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onEvent(final String eventType, final String data) throws RemoteException {
				Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(eventType);
					_data.writeString(data);
					// The one-way flag means the call returns immediately with no reply parcel, so
					// there is nothing to read back.
					mRemote.transact(Stub.TRANSACTION_onEvent, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onComplete() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onComplete, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			/**
			 * onGuaranteed sends only the interface token under its own transaction code.
			 */
			public void onGuaranteed() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_onGuaranteed, _data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel even if transact throws a
					// RemoteException.
					_data.recycle();
				}
			}

			private IBinder mRemote;
		}
	}

}
