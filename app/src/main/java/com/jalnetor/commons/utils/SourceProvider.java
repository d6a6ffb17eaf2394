/*
 * Attachment file namer whose default name is the message subject; MessageConverter creates one
 * per message when resolving attachment file names.
 */
package com.jalnetor.commons.utils;

import com.elmelia.download.AttachmentFileNamer;
import com.elmelia.models.MessageDetails;

class SourceProvider extends AttachmentFileNamer {
	private final MessageDetails details;
	final MessageConverter messageConverter;

	SourceProvider(MessageConverter messageConverter, MessageDetails details) {
		this.messageConverter = messageConverter;
		this.details = details;
	}

	@Override
	public String getDefaultName() {
		return details.subject;
	}
}
