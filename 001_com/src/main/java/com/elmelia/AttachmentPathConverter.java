package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's path field as stored, with no resolving.
 */
class AttachmentPathConverter implements Converter<Attachment, String> {
	@Override
	public String convert(Attachment item) {
		return item.path;
	}
}
