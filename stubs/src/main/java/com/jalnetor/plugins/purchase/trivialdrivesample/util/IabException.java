/*
 * Stand-in for the in-app billing helper of Android's TrivialDrive sample (Apache License 2.0,
 * served by no registry), as the app calls it under shortened names: an IabException carries
 * the IabResult (IabResult) of a failed billing operation.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class IabException extends Exception {
	private final IabResult result;

	public IabException(IabResult result) {
		this(result, null);
	}

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(IabResult result, Exception cause) {
		super(result.b(), cause);
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
