/*
 * Server-side Binder for IRemotePgpService. A subclass implements exchange, and onTransact unpacks
 * each incoming call, invokes exchange and writes the reply. On the calling side, asInterface
 * turns a raw IBinder into a usable IRemotePgpService.
 */
package com.jalnetor.crypto.plugin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemotePgpServiceStub extends Binder implements IRemotePgpService {
	private static final String DESCRIPTOR = "com.jalnetor.crypto.plugin.IRemotePgpService";
	static final int TRANSACTION_CALL = 1;

	public IRemotePgpServiceStub() {
		// Registering under the descriptor lets queryLocalInterface in the same process return
		// this object directly.
		attachInterface(this, "com.jalnetor.crypto.plugin.IRemotePgpService");
	}

	public static IRemotePgpService asInterface(IBinder obj) {
		IRemotePgpService iRemotePgpService;
		if (obj == null) {
			iRemotePgpService = null;
		} else {
			IInterface iin = obj.queryLocalInterface("com.jalnetor.crypto.plugin.IRemotePgpService");
			// A local object is used as is; otherwise the binder is wrapped in
			// RemotePgpServiceProxy.
			if (iin != null && iin instanceof IRemotePgpService)
				iRemotePgpService = (IRemotePgpService) iin;
			else
				iRemotePgpService = new RemotePgpServiceProxy(obj);
		}
		return iRemotePgpService;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean retval;
		switch (code) {
		// In the request, an int marker comes first, and a nonzero marker means a Bundle follows,
		// so a null request arrives as null.
		case 1:
			data.enforceInterface("com.jalnetor.crypto.plugin.IRemotePgpService");
			Bundle _arg0_;
			if (0 != data.readInt())
				_arg0_ = Bundle.CREATOR.createFromParcel(data);
			else
				_arg0_ = null;
			Bundle _result = exchange(_arg0_);
			// The reply mirrors that layout: a no-exception header, then a 1/0 marker, then the
			// Bundle when it is present.
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else
				reply.writeInt(0);
			retval = true;
			break;
		// Binder's reserved interface-query code, answered with the descriptor string.
		case 1598968902:
			reply.writeString("com.jalnetor.crypto.plugin.IRemotePgpService");
			retval = true;
			break;
		default:
			retval = super.onTransact(code, data, reply, flags);
			break;
		}
		return retval;
	}
}
