/*
 * Stand-in for Google Play's in-app billing service interface (com.android.vending.billing, an
 * AIDL file that apps copy in; no registry serves it), as aidl would generate it, with only the
 * calls the app and its billing helper make. Stub.asInterface gives the local service itself or a proxy that sends the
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

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;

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
			if (code == TRANSACTION_isBillingSupported) {
				data.enforceInterface(DESCRIPTOR);
				int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			if (code == TRANSACTION_getSkuDetails) {
				data.enforceInterface(DESCRIPTOR);
				int apiVersion = data.readInt();
				String packageName = data.readString();
				String type = data.readString();
				Bundle skus = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				writeBundle(reply, getSkuDetails(apiVersion, packageName, type, skus));
				return true;
			}
			if (code == TRANSACTION_getPurchases) {
				data.enforceInterface(DESCRIPTOR);
				writeBundle(reply, getPurchases(data.readInt(), data.readString(), data.readString(), data.readString()));
				return true;
			}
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
			// Any code for a call of the real billing interface beyond these four, such as
			// consumePurchase, is not handled in this stub. It goes to Binder.onTransact, which
			// returns false for an unknown code, whereas the real generated class would pass that
			// call on to the service.
			return super.onTransact(code, data, reply, flags);
		}

		private static void writeBundle(Parcel reply, Bundle result) {
			reply.writeNoException();
			if (result != null) {
				reply.writeInt(1);
				result.writeToParcel(reply, 0);
			} else {
				reply.writeInt(0);
			}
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
			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					remote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					if (skusBundle != null) {
						data.writeInt(1);
						skusBundle.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_getSkuDetails, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					data.writeString(continuationToken);
					remote.transact(TRANSACTION_getPurchases, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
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
