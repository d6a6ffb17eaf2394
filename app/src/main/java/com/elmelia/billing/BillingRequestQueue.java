/*
 * Hands each request the queue delivers back to the billing manager, which runs it and reports to
 * its callback.
 */
package com.elmelia.billing;

import com.elmelia.drafts.PriorityWorkQueue;

class BillingRequestQueue extends PriorityWorkQueue<BillingRequest> {

	final InAppBillingManager billing;

	BillingRequestQueue(InAppBillingManager billing) {
		this.billing = billing;
	}

	// PriorityWorkQueue<BillingRequest>
	@Override
	protected void process(BillingRequest request) {
		billing.processRequest(request);
	}

}
