package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's count field, returned as an Integer.
 */
class AttachmentCountConverter implements Converter<Attachment, Integer> {
	@Override
	public Integer convert(Attachment item) {
		return item.count;
	}
}
