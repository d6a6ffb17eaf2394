package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's contentType field exactly as stored, without parsing.
 */
class AttachmentContentTypeConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.contentType;
	}
}
