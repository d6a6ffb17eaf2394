package com.elmelia;

import com.elmelia.activity.messagecompose.ComposeRecipient;

/**
 * Returns the recipient's display text (key, full address or name).
 */
class ComposeEntryTextConverter implements Converter<ComposeRecipient, String> {
	@Override
	public String convert(ComposeRecipient item) {
		return item.getDisplayName();
	}
}
