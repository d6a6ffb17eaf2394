/*
 * Maps a message label to its text field.
 */
package com.elmelia;

import com.elmelia.messages.MessageLabel;

class LabelTextConverter implements Converter<MessageLabel, String> {
	@Override
	public String convert(MessageLabel item) {
		return item.text;
	}
}
