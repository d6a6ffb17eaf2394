/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a failed billing request and its result.
 */
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
	private final f result;

	public IabException(f result) {
		super(result.toString());
		this.result = result;
	}

	public f getResult() {
		return result;
	}
}
