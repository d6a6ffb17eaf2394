/*
 * Client-side wrapper for a binder living in another process; it holds the remote binder and
 * reports the same descriptor the stub registers.
 */
package com.elmelia.service;

import android.os.IBinder;

class KeepUsAliveProxy implements KeepUsAlive {
	private IBinder remote;

	KeepUsAliveProxy(IBinder obj) {
		remote = obj;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	public String getDescriptor() {
		return "com.elmelia.service.KeepUsAlive";
	}
}
