/*
 * Renders a message's id field with String.valueOf.
 */
package com.elmelia;

import com.elmelia.offline2.MessageInfo;

class ItemIdConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return String.valueOf(item.id);
	}
}
