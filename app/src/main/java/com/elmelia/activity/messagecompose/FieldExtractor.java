/*
 * Converter that maps a recipient to its address field and reads nothing else from the recipient.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Converter;

class FieldExtractor implements Converter<Recipient, String> {
	final MessageComposeActivity activity;

	FieldExtractor(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public String convert(Recipient from) {
		return from.address;
	}
}
