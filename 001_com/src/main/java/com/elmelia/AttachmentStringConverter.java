package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's name field.
 */
class AttachmentStringConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.name;
	}
}
