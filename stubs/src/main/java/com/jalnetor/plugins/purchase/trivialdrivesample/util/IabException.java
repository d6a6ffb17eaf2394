/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a failed billing request and its result.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class IabException extends Exception {
	private final IabResult result;

	public IabException(IabResult result) {
		super("Billing request failed: " + result.a());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
