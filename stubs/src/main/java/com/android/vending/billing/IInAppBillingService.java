/*
 * Stand-in for Google Play's in-app billing service interface (com.android.vending.billing, an
 * AIDL file that apps copy in; no registry serves it), as aidl would generate it, with only the
 * call the app makes. Stub.asInterface gives the local service itself or a proxy that sends the
 * call through the binder, so whatever service the app binds to gives the answer.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_getBuyIntent) {
				data.enforceInterface(DESCRIPTOR);
				Bundle result = getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, 0);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IInAppBillingService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(sku);
					data.writeString(type);
					data.writeString(developerPayload);
					remote.transact(TRANSACTION_getBuyIntent, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
