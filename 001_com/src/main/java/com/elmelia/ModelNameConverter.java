package com.elmelia;

import com.elmelia.models.StoredMessage;

/**
 * Returns the stored message's folder name, so it needs a non-null folder field.
 */
class ModelNameConverter implements Converter<StoredMessage, String> {
	@Override
	public String convert(StoredMessage item) {
		return item.folder.name;
	}
}
