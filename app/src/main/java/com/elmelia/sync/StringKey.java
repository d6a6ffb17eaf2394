/*
 * Uses each string as its own key; Differ.IDENTITY shares one instance.
 */
package com.elmelia.sync;

class StringKey implements KeyFunction<String> {
	@Override
	public String keyOf(String r) {
		return r;
	}

}
