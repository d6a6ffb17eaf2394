package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Returns the message's tag untyped; callers must cast it themselves.
 */
class TagConverter implements Converter<MailMessage, Object> {
	@Override
	public Object convert(MailMessage item) {
		return item.tag;
	}
}
