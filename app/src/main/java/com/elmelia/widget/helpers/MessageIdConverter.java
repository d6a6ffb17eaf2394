/*
 * Returns a MessageItem's id, so generic collection helpers can find or list messages by id.
 */
package com.elmelia.widget.helpers;

import com.elmelia.Converter;
import com.elmelia.widget.MessageItem;

class MessageIdConverter implements Converter<MessageItem, String> {

	@Override
	public String convert(MessageItem x) {
		return x.id;
	}
}
