package com.elmelia;

import com.elmelia.messages.MailMessage;

/**
 * Dereferences item.folder, so every message passed in needs a folder.
 */
class FolderNameConverter implements Converter<MailMessage, String> {
	@Override
	public String convert(MailMessage item) {
		return item.folder.name;
	}
}
