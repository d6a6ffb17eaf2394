/*
 * Maps a stored message to its integer id field.
 */
package com.elmelia;

import com.elmelia.callbacks.StoredMessage;

class ModelIdConverter implements Converter<StoredMessage, Integer> {
	@Override
	public Integer convert(StoredMessage item) {
		return item.id;
	}
}
