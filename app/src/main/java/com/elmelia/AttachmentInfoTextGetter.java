/*
 * Maps a UidRecord to its name field; no other field is read.
 */
package com.elmelia;

import com.elmelia.mailstore.UidRecord;

class AttachmentInfoTextGetter implements Converter<UidRecord, String> {
	@Override
	public String convert(UidRecord value) {
		return value.name;
	}

}
