/*
 * Maps a MessageRef to its text field, returned as stored.
 */
package com.elmelia;

import com.elmelia.mailstore.MessageRef;

class MessageRefTextGetter implements Converter<MessageRef, String> {
	@Override
	public String convert(MessageRef value) {
		return value.text;
	}

}
