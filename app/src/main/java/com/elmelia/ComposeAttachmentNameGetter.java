/*
 * Maps a Recipient to its name field, returned without any formatting.
 */
package com.elmelia;

import com.elmelia.activity.messagecompose.Recipient;

class ComposeAttachmentNameGetter implements Converter<Recipient, String> {
	@Override
	public String convert(Recipient value) {
		return value.name;
	}

}
