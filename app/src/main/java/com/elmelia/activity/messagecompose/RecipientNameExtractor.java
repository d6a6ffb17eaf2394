package com.elmelia.activity.messagecompose;

import com.elmelia.Converter;

/**
 * Maps a recipient to its address string (email).
 */
class RecipientNameExtractor implements Converter<ComposeRecipient, String> {

	final MessageComposeActivity owner;

	RecipientNameExtractor(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public String convert(ComposeRecipient input) {
		return input.email;
	}		
}
