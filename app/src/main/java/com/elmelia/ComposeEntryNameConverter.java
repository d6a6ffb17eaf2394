/*
 * Maps a ComposeRecipient to its name field through Converter; a null item throws
 * NullPointerException.
 */
package com.elmelia;

import com.elmelia.activity.messagecompose.ComposeRecipient;

/**
 * Returns the recipient's name field.
 */
class ComposeEntryNameConverter implements Converter<ComposeRecipient, String> {
	@Override
	public String convert(ComposeRecipient item) {
		return item.name;
	}
}
