/*
 * Returns its Integer argument unchanged, null included, as a Converter.
 */
package com.elmelia;

class IntegerIdentityGetter implements Converter<Integer, Integer> {
	@Override
	public Integer convert(Integer value) {
		return value;
	}

}
