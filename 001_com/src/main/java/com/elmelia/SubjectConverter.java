package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Returns the message's subject field as stored, with no decoding.
 */
class SubjectConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return item.subject;
	}
}
