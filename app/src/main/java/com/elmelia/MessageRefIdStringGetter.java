/*
 * Maps a SpamRecord to the String.valueOf form of its id field.
 */
package com.elmelia;

import com.elmelia.mailstore.SpamRecord;

class MessageRefIdStringGetter implements Converter<SpamRecord, String> {
	@Override
	public String convert(SpamRecord value) {
		return String.valueOf(value.id);
	}

}
