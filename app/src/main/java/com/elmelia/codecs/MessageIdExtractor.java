/*
 * Converter that maps a message to the String.valueOf of its id.
 */
package com.elmelia.codecs;

import com.elmelia.Converter;
import com.elmelia.models.Message;

class MessageIdExtractor implements Converter<Message, String> {

	@Override
	public String convert(Message message) {
		return new StringBuilder(String.valueOf(message.id)).toString();
	}
}
