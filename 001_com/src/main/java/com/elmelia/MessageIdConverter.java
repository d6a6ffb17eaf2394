package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Returns the messageId field, not the id that ItemIdConverter reads.
 */
class MessageIdConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return item.messageId;
	}
}
