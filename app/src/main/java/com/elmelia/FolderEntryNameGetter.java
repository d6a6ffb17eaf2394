/*
 * Maps a MessageData to its uid field, returned as stored.
 */
package com.elmelia;

import com.elmelia.partial.MessageData;

class FolderEntryNameGetter implements Converter<MessageData, String> {
	@Override
	public String convert(MessageData value) {
		return value.uid;
	}

}
