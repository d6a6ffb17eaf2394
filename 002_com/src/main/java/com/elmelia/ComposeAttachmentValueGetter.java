package com.elmelia;

import com.elmelia.activity.messagecompose.Recipient;

/**
 * Goes through getEmail() rather than a field, so any logic there applies.
 */
class ComposeAttachmentValueGetter implements Converter<Recipient, String> {
	@Override
	public String convert(Recipient value) {
		return value.getEmail();
	}

}
