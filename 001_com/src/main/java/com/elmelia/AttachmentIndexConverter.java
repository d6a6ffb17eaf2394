package com.elmelia;

import com.elmelia.models.Attachment;

/**
 * Returns the attachment's index field, returned as an Integer.
 */
class AttachmentIndexConverter implements Converter<Attachment, Integer> {
	@Override
	public Integer convert(Attachment item) {
		return item.index;
	}
}
