/*
 * Maps an attachment to its content id field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentContentIdConverter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 item) {
		return item.contentId;
	}
}
