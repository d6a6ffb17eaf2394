/*
 * Forwards the billing service's bind and unbind events to the manager, then passes the manager's
 * lock to MailUtils.notifyAllOn so the waiting connect() can go on.
 */
package com.elmelia.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elmelia.parsing.MailUtils;

class BillingServiceConnection implements ServiceConnection {

	final InAppBillingManager billing;

	BillingServiceConnection(InAppBillingManager billing) {
		this.billing = billing;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is stored before the lock is signalled, so a woken waiter already sees it.
		billing.onServiceBound(service);
		MailUtils.notifyAllOn((Object) billing.lock);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billing.onServiceUnbound();
		MailUtils.notifyAllOn((Object) billing.lock);
	}
}
