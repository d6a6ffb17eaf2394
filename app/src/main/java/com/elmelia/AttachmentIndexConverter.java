/*
 * Maps an attachment to its index field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentIndexConverter implements Converter<Attachment2, Integer> {
	@Override
	public Integer convert(Attachment2 item) {
		return item.index;
	}
}
