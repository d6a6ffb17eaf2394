/*
 * Maps an attachment to its content type field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentContentTypeConverter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 item) {
		return item.contentType;
	}
}
