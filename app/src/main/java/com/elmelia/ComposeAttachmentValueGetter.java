/*
 * Converter over Recipient whose result is the bare address, distinct from the fullAddress and
 * name getters.
 */
package com.elmelia;

import com.elmelia.activity.messagecompose.Recipient;

/**
 * Returns the recipient's address field.
 */
class ComposeAttachmentValueGetter implements Converter<Recipient, String> {
	@Override
	public String convert(Recipient value) {
		return value.address;
	}

}
