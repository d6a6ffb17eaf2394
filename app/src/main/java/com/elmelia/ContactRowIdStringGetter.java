/*
 * Maps a MessageInfo to its dbRowId rendered through String.valueOf.
 */
package com.elmelia;

import com.elmelia.sync.MessageInfo;

class ContactRowIdStringGetter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo value) {
		return String.valueOf(value.dbRowId);
	}

}
