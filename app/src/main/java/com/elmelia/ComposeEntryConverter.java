/*
 * Maps a ComposeRecipient to its email field through Converter; a null item throws
 * NullPointerException.
 */
package com.elmelia;

import com.elmelia.activity.messagecompose.ComposeRecipient;

/**
 * Returns the recipient's email field.
 */
class ComposeEntryConverter implements Converter<ComposeRecipient, String> {
	@Override
	public String convert(ComposeRecipient item) {
		return item.email;
	}
}
