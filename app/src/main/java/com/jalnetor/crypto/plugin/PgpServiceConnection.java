/*
 * ServiceConnection that hands the bound PGP service to a waiting caller through a shared one-slot
 * array and a latch.
 */
package com.jalnetor.crypto.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

class PgpServiceConnection implements ServiceConnection {
	final PgpServiceClient client;
	private final IRemotePgpService[] arr;
	private final CountDownLatch latch;

	PgpServiceConnection(PgpServiceClient client, IRemotePgpService[] arr, CountDownLatch latch) {
		this.client = client;
		this.arr = arr;
		this.latch = latch;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		arr[0] = IRemotePgpServiceStub.asInterface(service);
		// The slot is stored before the countdown, so the waiter can read arr[0] once it is
		// released.
		latch.countDown();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Releases the waiter without filling the slot, so it sees null and treats the bind as
		// failed.
		latch.countDown();
	}
}
