package com.elmelia;

import com.elmelia.mbox.NamedValue;

/**
 * Returns the text field of the NamedValue, ignoring its other fields.
 */
class NamedValueTextGetter implements Converter<NamedValue, String> {
	@Override
	public String convert(NamedValue value) {
		return value.text;
	}

}
