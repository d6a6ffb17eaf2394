/*
 * Stand-in for the outside billing service's helper, which is not rebuilt: the result of a billing request. The
 * stand-in only ever reports failure (d() is true): billing is not available here; b() is its
 * message.
 */
package com.example.android.trivialdrivesample.util;

public class f {
	private final int code;

	public f(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}

	public String b() {
		return toString();
	}

	public boolean d() {
		return true;
	}

	@Override
	public String toString() {
		return "Billing not available (" + code + ")";
	}
}
