package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's fileName field as stored, with no conversion.
 */
class AttachmentFileNameConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.fileName;
	}
}
