/*
 * Reads messageIds.messageId, so a message whose messageIds is null throws NullPointerException.
 */
package com.elmelia;

import com.elmelia.offline2.MessageInfo;

class MessageIdConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return item.messageIds.messageId;
	}
}
