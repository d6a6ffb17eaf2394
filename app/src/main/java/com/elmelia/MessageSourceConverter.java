/*
 * Maps a message source to its name field.
 */
package com.elmelia;

import com.elmelia.messages.MessageSource;

class MessageSourceConverter implements Converter<MessageSource, String> {
	@Override
	public String convert(MessageSource item) {
		return item.name;
	}
}
