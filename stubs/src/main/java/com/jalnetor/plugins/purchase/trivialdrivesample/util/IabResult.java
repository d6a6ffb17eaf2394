/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the result code of a billing request
 * (a() gives it).
 */
package com.jalnetor.plugins.purchase.trivialdrivesample.util;

public class IabResult {
	private final int code;

	public IabResult(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}
