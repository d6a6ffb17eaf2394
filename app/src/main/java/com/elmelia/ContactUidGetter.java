/*
 * Maps a MessageInfo to its uid field, not the rawUid field.
 */
package com.elmelia;

import com.elmelia.sync.MessageInfo;

class ContactUidGetter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo value) {
		return value.uid;
	}

}
