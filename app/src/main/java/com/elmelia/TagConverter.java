/*
 * Returns a message's tagLine field as an untyped Object.
 */
package com.elmelia;

import com.elmelia.offline2.MessageInfo;

class TagConverter implements Converter<MessageInfo, Object> {
	@Override
	public Object convert(MessageInfo item) {
		return item.tagLine;
	}
}
