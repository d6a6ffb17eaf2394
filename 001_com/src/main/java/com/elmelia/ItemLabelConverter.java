package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Returns ItemKey.keyOfMessage for the message, not a stored label field.
 */
class ItemLabelConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return ItemKey.keyOfMessage(item);
	}
}
