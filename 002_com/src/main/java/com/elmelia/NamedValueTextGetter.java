package com.elmelia;

import com.jalnetor.commons.NamedValue;

/**
 * Returns the value field of the NamedValue, ignoring its other fields.
 */
class NamedValueTextGetter implements Converter<NamedValue, String> {
	@Override
	public String convert(NamedValue value) {
		return value.value;
	}

}
