package com.elmelia;

import com.elmelia.offline2.MessageInfo;

/**
 * Returns the message's folder name.
 */
class FolderNameConverter implements Converter<MessageInfo, String> {
	@Override
	public String convert(MessageInfo item) {
		return item.folderName;
	}
}
