/*
 * Maps a message info to its subject field.
 */
package com.elmelia;

import com.elmelia.offline2.MessageInfo;

class SubjectConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return item.subject;
	}
}
