/*
 * Renders a message reference's number field with String.valueOf.
 */
package com.elmelia;

import com.elmelia.messages.MessageReference;

class IdStringConverter implements Converter<MessageReference, String> {
	@Override
	public String convert(MessageReference item) {
		return String.valueOf(item.number);
	}
}
