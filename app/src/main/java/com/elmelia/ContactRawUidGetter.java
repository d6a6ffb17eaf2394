/*
 * Maps a MessageInfo to its rawUid field, distinct from the uid field.
 */
package com.elmelia;

import com.elmelia.sync.MessageInfo;

class ContactRawUidGetter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo value) {
		return value.rawUid;
	}

}
