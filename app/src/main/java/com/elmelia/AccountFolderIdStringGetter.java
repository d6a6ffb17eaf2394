/*
 * Converts a MessageData to the String.valueOf form of its id field.
 */
package com.elmelia;

import com.elmelia.partial.MessageData;

class AccountFolderIdStringGetter implements Converter<MessageData, String> {
	@Override
	public String convert(MessageData value) {
		return String.valueOf(value.id);
	}

}
