/*
 * Service-side Binder for the KeepUsAlive interface. The constructor registers this object under
 * the descriptor, so in-process lookups find it directly. asInterface returns that local object
 * when present and a proxy otherwise. onTransact answers only the interface-descriptor query
 * itself and leaves every other code to Binder.
 */
package com.elmelia.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class KeepUsAliveStub extends Binder implements KeepUsAlive {
	private static final String DESCRIPTOR = "com.elmelia.service.KeepUsAlive";

	public KeepUsAliveStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into a KeepUsAlive interface, generating a proxy
	 * if needed.
	 */
	public static KeepUsAlive asInterface(IBinder obj) {
		// A null binder maps to null rather than a proxy.
		if ((obj == null)) {
			return null;
		}
		// Same-process callers get the stub object itself; for a remote binder queryLocalInterface
		// finds nothing and a proxy wraps it.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof KeepUsAlive))) {
			return ((KeepUsAlive) iin);
		}
		return new KeepUsAliveProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = false;
		switch (code) {
		// Writing the descriptor lets a client check which interface the binder implements.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			result = true;
			break;
		default:
			result = super.onTransact(code, data, reply, flags);
		}
		return result;
	}
}
