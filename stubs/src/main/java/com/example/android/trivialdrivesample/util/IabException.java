/*
 * Stand-in for the in-app billing helper of Android's TrivialDrive sample (Apache License 2.0,
 * served by no registry), as the app calls it under shortened names: an IabException carries
 * the IabResult (f) of a failed billing operation.
 */
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
	private final f result;

	public IabException(f result) {
		this(result, null);
	}

	public IabException(int response, String message) {
		this(new f(response, message));
	}

	public IabException(f result, Exception cause) {
		super(result.b(), cause);
		this.result = result;
	}

	public f getResult() {
		return result;
	}
}
