/*
 * Captures the arguments of one buy-intent request so the billing manager can run it later from
 * its queue.
 */
package com.elmelia.billing;

import android.os.RemoteException;

import com.elmelia.payments.BillingOperation;

class PurchaseRequest implements BillingOperation {

	final InAppBillingManager billing;

	private final int apiVersion;
	private final String packageName;
	private final String sku;
	private final String type;
	private final String payload;

	PurchaseRequest(InAppBillingManager billing, int apiVersion, String packageName, String sku, String type, String payload) {
		this.billing = billing;
		this.apiVersion = apiVersion;
		this.packageName = packageName;
		this.sku = sku;
		this.type = type;
		this.payload = payload;
	}

	@Override
	public Object execute() throws RemoteException {
		// A RemoteException from this call makes the manager reconnect and run it once more.
		return billing.callPurchaseService(apiVersion, packageName, sku, type, payload);
	}

}
