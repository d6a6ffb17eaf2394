/*
 * Binder interface with a single call that sends a request Bundle and returns a reply Bundle.
 */
package com.jalnetor.crypto.plugin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemotePgpService extends IInterface {
	public Bundle exchange(Bundle bundle) throws RemoteException;
}
