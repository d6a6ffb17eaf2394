/*
 * Maps an attachment to its file name field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentFileNameConverter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 item) {
		return item.fileName;
	}
}
