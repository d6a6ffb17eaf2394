/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: a product's details. The stand-in knows
 * no products, so none is ever made.
 */
package com.example.android.trivialdrivesample.util;

public class l {
	private l() {
	}

	public String a() {
		return null;
	}

	public String c() {
		return null;
	}

	public String d() {
		return null;
	}

	public String e() {
		return null;
	}
}
