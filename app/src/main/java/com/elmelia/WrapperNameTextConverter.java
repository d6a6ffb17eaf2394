package com.elmelia;

import com.elmelia.wrappers.Wrapper;

/**
 * Returns the wrapper's name field as its text.
 */
class WrapperNameTextConverter implements Converter<Wrapper, String> {
	@Override
	public String convert(Wrapper item) {
		return item.name;
	}
}
