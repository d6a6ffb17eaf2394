package com.elmelia;

import com.elmelia.wrappers.Wrapper;

/**
 * Returns the wrapper's text field.
 */
class WrapperTextConverter implements Converter<Wrapper, String> {
	@Override
	public String convert(Wrapper item) {
		return item.text;
	}
}
