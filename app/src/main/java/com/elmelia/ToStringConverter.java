/*
 * Raw converter turning any object into "" + value, so null yields "null" and 7 yields "7".
 */
package com.elmelia;

@SuppressWarnings("rawtypes")
class ToStringConverter implements Converter {
	@Override
	public String convert(Object value) {
		return "" + value;
	}

}
