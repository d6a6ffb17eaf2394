/*
 * Maps a PartialContentIds to its text1, the message id, so a batch can be turned into a list of
 * ids for a query.
 */
package com.elmelia.models;

import com.elmelia.Converter;
import com.elmelia.partial.PartialContentIds;

class MessageIdExtractor implements Converter<PartialContentIds, String> {
	final OfflineMessagesWithoutContent owner;

	MessageIdExtractor(OfflineMessagesWithoutContent owner) {
		this.owner = owner;
	}

	@Override
	public String convert(PartialContentIds message) {
		return message.text1;
	}
}
