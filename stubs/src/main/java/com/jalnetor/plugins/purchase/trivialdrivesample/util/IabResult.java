/*
 * Stand-in for the TrivialDrive sample's IabResult (Apache License 2.0, served by no registry),
 * under the name the app calls: a billing response code and its message.
 * a() is the response code, b() the message, c() success (code 0), d() failure.
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		if (message == null || message.trim().length() == 0)
			this.message = b_2.describe(response);
		else
			this.message = message + " (response: " + b_2.describe(response) + ")";
	}

	public int a() {
		return response;
	}

	public String b() {
		return message;
	}

	public boolean c() {
		return response == b_2.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean d() {
		return !c();
	}

	@Override
	public String toString() {
		return "IabResult: " + b();
	}
}
