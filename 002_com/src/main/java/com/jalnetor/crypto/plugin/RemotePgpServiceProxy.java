package com.jalnetor.crypto.plugin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRemotePgpService when the service lives in another process: the call is written
 * to a parcel in the framing that IRemotePgpServiceStub.onTransact reads.
 */
class RemotePgpServiceProxy implements IRemotePgpService {
	private final IBinder remote;

	RemotePgpServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public Bundle exchange(Bundle bundle) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.jalnetor.crypto.plugin.IRemotePgpService");
			if (bundle != null) {
				data.writeInt(1);
				bundle.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(IRemotePgpServiceStub.TRANSACTION_CALL, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
