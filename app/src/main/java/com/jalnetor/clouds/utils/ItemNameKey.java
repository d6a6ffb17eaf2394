package com.jalnetor.clouds.utils;

import com.jalnetor.clouds.model.entries.CloudEntry;
import com.elmelia.Converter;

/**
 * Lookup key: the entry name in lower case, or null for an unnamed entry.
 */
class ItemNameKey implements Converter<CloudEntry, String> {
	@Override
	public String convert(CloudEntry input) {
		String name = input.getName();
		if (name == null) {
			return null;
		}
		return name.toLowerCase();
	}
}
