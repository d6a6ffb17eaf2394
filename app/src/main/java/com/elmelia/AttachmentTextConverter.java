package com.elmelia;

import com.elmelia.models.Attachment2;

/**
 * Returns the attachment's text field.
 */
class AttachmentTextConverter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 item) {
		return item.extension;
	}
}
