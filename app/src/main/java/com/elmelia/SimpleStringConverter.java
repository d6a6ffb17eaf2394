/*
 * Maps a charset holder to its charset string field.
 */
package com.elmelia;

import com.jalnetor.commons.CharsetHolder;

class SimpleStringConverter implements Converter<CharsetHolder, String> {
	@Override
	public String convert(CharsetHolder item) {
		return item.charset;
	}
}
