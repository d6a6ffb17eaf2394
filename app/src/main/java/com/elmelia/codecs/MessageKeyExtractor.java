/*
 * Converter that maps a message to its key field, returned as is.
 */
package com.elmelia.codecs;

import com.elmelia.Converter;
import com.elmelia.models.Message;

class MessageKeyExtractor implements Converter<Message, String> {

	@Override
	public String convert(Message message) {
		return message.key;
	}
}
