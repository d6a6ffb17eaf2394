package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's text field.
 */
class AttachmentTextConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.text;
	}
}
