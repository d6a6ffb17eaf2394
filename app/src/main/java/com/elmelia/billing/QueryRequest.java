/*
 * Captures a SKU query's type flag and SKU list so the billing manager can run it later from its
 * queue.
 */
package com.elmelia.billing;

import com.example.android.trivialdrivesample.util.IabException;
import com.elmelia.payments.BillingOperation;

import java.util.List;

class QueryRequest implements BillingOperation {

	final InAppBillingManager billing;

	private final boolean skuType;
	private final List moreSkus;

	QueryRequest(InAppBillingManager billing, boolean skuType, List moreSkus) {
		this.billing = billing;
		this.skuType = skuType;
		this.moreSkus = moreSkus;
	}

	// BillingOperation
	@Override
	public Object execute() throws IabException {
		// An IabException with result code -1001 makes the manager reconnect and rerun this once.
		return billing.callQueryService(skuType, moreSkus);
	}

}
