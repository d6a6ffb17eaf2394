package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's contentId field as stored, with no conversion.
 */
class AttachmentContentIdConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.contentId;
	}
}
