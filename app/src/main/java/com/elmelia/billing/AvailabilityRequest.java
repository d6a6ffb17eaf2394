/*
 * Wraps the billing availability check as an operation, so its result reaches the caller's
 * callback through the manager's request queue.
 */
package com.elmelia.billing;

import android.os.RemoteException;

import com.elmelia.payments.BillingOperation;

class AvailabilityRequest implements BillingOperation {

	final InAppBillingManager billing;

	AvailabilityRequest(InAppBillingManager billing) {
		this.billing = billing;
	}

	// BillingOperation
	@Override
	public Object execute() throws RemoteException {
		return billing.isAvailable();
	}

}
