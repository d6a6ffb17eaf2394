/*
 * Maps a NamedCount to its name field; no count value is read.
 */
package com.elmelia;

import com.elmelia.mailstore.NamedCount;

class MessageAddressTextGetter implements Converter<NamedCount, String> {
	@Override
	public String convert(NamedCount value) {
		return value.name;
	}

}
