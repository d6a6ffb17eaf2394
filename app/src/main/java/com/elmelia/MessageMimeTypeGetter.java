package com.elmelia;

import com.elmelia.models.Attachment2;

/**
 * Returns Attachment2.mimeType as stored, with no normalizing here.
 */
class MessageMimeTypeGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return value.mimeType;
	}

}
