package com.elmelia;

import com.elmelia.activity.messagecompose.Recipient;

/**
 * Returns the recipient's address field.
 */
class ComposeItemConverter implements Converter<Recipient, String> {
	@Override
	public String convert(Recipient item) {
		return item.address;
	}
}
