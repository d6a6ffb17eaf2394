package com.elmelia.payments;

/**
 * One call to the billing service, run by the billing manager's queue once it is connected.
 */
public interface BillingOperation {
	Object execute() throws Exception;
}
