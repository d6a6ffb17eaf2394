/*
 * Returns the given Integer unchanged, so null passes through as null.
 */
package com.elmelia;

class IdentityIntegerConverter implements Converter<Integer, Integer> {
	@Override
	public Integer convert(Integer item) {
		return item;
	}
}
