package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * String.valueOf renders the id as text, for example 42 gives "42".
 */
class ItemIdConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return String.valueOf(item.id);
	}
}
