/*
 * Maps an attachment to its local path field.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

class AttachmentPathConverter implements Converter<Attachment2, String> {
	@Override
	public String convert(Attachment2 item) {
		return item.localPath;
	}
}
