package com.elmelia;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Returns the message's subject. A read failure is rethrown unchecked, because convert declares
 * no checked exceptions.
 */
class MessageConverter implements Converter<Message, String> {
	@Override
	public String convert(Message item) {
		try {
			return item.getSubject();
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}
}
