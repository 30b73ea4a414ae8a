/*
 * Defines a two-call event callback that can be invoked across processes through Binder. On the
 * receiving side, Stub.onTransact turns incoming transaction codes into onEvent and onComplete
 * calls. On the calling side, Proxy packs the same calls into parcels. Both sides must share
 * DESCRIPTOR, the transaction codes and the order in which strings are written and read.
 */
package amazon.simclient.event;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventCallback extends IInterface {

	public void onEvent(final String eventType, final String data) throws RemoteException;

	public void onComplete() throws RemoteException;

	public static abstract class Stub extends Binder implements
	EventCallback {

		public Stub() {
			// Registering under DESCRIPTOR lets asInterface hand this same object back to
			// in-process callers instead of wrapping it in a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local implementation when queryLocalInterface finds
		 * one, and otherwise a Proxy that forwards calls through the binder.
		 */
		public static EventCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof EventCallback))) {
				return ((EventCallback) iin);
			}
			return new EventCallback.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onEvent: {
				// enforceInterface throws a SecurityException when the token that Proxy wrote does
				// not equal DESCRIPTOR, so mismatched callers never reach onEvent.
				data.enforceInterface(DESCRIPTOR);

				// Reads must follow the order of Proxy.onEvent: event type first, then payload.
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
			default:
				// Binder handles any code not listed here, returning false for unknown ones.
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static final String DESCRIPTOR = "amazon.speech.simclient.event.IEventCallback";

		/**
		 * Stub and Proxy share these codes, so renumbering one side alone sends each call to the
		 * wrong method.
		 */
		static final int TRANSACTION_onEvent = Stub.FIRST_CALL_TRANSACTION + 0;

		static final int TRANSACTION_onComplete = Stub.FIRST_CALL_TRANSACTION + 1;

		private static class Proxy implements EventCallback {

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
					// FLAG_ONEWAY returns without waiting for the receiver, so the reply is null
					// and errors thrown by the receiver never reach this caller.
					mRemote.transact(Stub.TRANSACTION_onEvent, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel to the pool even when transact
					// throws.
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

			private IBinder mRemote;
		}
	}

}
