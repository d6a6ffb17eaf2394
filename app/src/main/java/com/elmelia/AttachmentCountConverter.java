/*
 * Maps an attachment to its count field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentCountConverter implements Converter<Attachment2, Integer> {
	@Override
	public Integer convert(Attachment2 item) {
		return item.count;
	}
}
