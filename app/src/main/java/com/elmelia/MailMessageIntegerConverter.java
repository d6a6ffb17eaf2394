package com.elmelia;

import com.elmelia.offline2.MessageInfo;

/**
 * Returns the message's id, returned as an Integer.
 */
class MailMessageIntegerConverter implements Converter<MessageInfo, Integer> {
	@Override
	public Integer convert(MessageInfo item) {
		return item.id;
	}
}
