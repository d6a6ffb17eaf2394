package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Returns the message's uid field as stored, with no conversion.
 */
class UidConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return item.uid;
	}
}
