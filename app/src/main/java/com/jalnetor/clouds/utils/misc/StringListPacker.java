/*
 * Packs a list of strings into one string and back by writing each item as its decimal length, a
 * NUL character, and then the text. Because split reads each item by its length, the items may
 * themselves contain NUL.
 */
package com.jalnetor.clouds.utils.misc;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Collection;
import java.util.List;

public class StringListPacker implements ApiClient {
	// "length\0string"
	@Override
	public String join(Collection<String> items) {
		// join returns null when there are no items, while split returns an empty list for null or
		// empty input.
		if (CommonHelpers.isNullOrEmpty(items)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (String value : items) {
			int length = CommonHelpers.lengthOfText(value);
			String lengthText = String.format("%d", length);
			sb.append(lengthText);
			sb.append("\0");
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	@Override
	public String join(String... values) {
		return join(CommonHelpers.asListOrEmpty(values));
	}

	@Override
	public List<String> split(String value) {
		List<String> items = CommonHelpers.newArrayList();
		if (CommonHelpers.isNullOrEmptyString(value)) {
			return items;
		}

		int i = 0;
		while (true) {
			// Example: in "2\0ab1\0c" the NUL is at index 1, so the length is 2 and the item is
			// "ab". The position then moves to 4, and the next item read is "c". Parsing stops
			// when no NUL remains after the position.
			int zIndex = value.indexOf(0, i);
			if (zIndex == -1) {
				break;
			}
			String lengthText = value.substring(i, zIndex);
			int length = Integer.parseInt(lengthText);
			String item = value.substring(zIndex + 1, zIndex + 1 + length);
			items.add(item);

			i = zIndex + 1 + length;
		}

		return items;
	}
}
