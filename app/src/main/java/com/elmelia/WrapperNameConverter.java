/*
 * Maps a wrapper to its name field.
 */
package com.elmelia;

import com.elmelia.wrappers.Wrapper;

class WrapperNameConverter implements Converter<Wrapper, String> {
	@Override
	public String convert(Wrapper item) {
		return item.name;
	}
}
