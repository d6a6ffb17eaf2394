/*
 * Pairs one queued billing operation with the callback that receives its outcome.
 */
package com.elmelia.billing;

import com.elmelia.payments.BillingCallback;
import com.elmelia.payments.BillingOperation;

class BillingRequest {
	BillingCallback callback;
	BillingOperation request;
}
