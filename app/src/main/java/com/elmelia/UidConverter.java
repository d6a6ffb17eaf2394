/*
 * Renders a message's uid field with String.valueOf.
 */
package com.elmelia;

import com.elmelia.offline2.MessageInfo;

class UidConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return String.valueOf(item.uid);
	}
}
