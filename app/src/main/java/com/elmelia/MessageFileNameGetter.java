/*
 * Maps an Attachment2 to its fileName field, not its localPath.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class MessageFileNameGetter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 value) {
		return value.fileName;
	}

}
