package com.elmelia;

import com.elmelia.callbacks.StoredMessage;

/**
 * Returns the stored message's folder.
 */
class ModelNameConverter implements Converter<StoredMessage, String> {
	@Override
	public String convert(StoredMessage item) {
		return item.folder;
	}
}
