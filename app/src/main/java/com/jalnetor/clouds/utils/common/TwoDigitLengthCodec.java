package com.jalnetor.clouds.utils.common;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Collection;
import java.util.List;

/*
	Each entry represented as:
	[2 symbols - length of value][N symbols - value]
 */
public class TwoDigitLengthCodec implements AccountSerializer {

	/**
	 * Null and empty values both encode as "00". Example: ["ab", null] gives "02ab00". The layout
	 * holds only for values up to 99 characters, since %02d widens past two digits.
	 */
	@Override
	public String encode(Collection<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (StringUtils.isNullOrEmpty(value)) {
				sb.append("00");
				continue;
			}

			String accountString = value;

			int length = accountString.length();
			String lengthString = String.format("%02d", length);

			sb.append(lengthString);
			sb.append(accountString);
		}
		return sb.toString();
	}

	@Override
	public String encodeAll(String... values) {
		return encode(CollectionUtils.asList(values));
	}

	/**
	 * Reads entries until one cannot be read. A null input gives an empty list, and an unreadable
	 * tail is dropped without error.
	 */
	@Override
	public List<String> decode(String s) {
		List<String> values = CollectionUtils.newList();

		int offset = 0;
		while (true) {
			ShortDecodedItem i = readEntry(s, offset);
			if (i == null) {
				break;
			}
			String entryString = i.value;
			values.add(entryString);
			offset = i.nextOffset;
		}
		return values;
	}

	private ShortDecodedItem readEntry(String string, int offset) {
		if (string == null || offset == -1 || offset + 2 > string.length()) {
			return null;
		}

		String lengthString = string.substring(offset, offset + 2);
		int length;
		try {
			length = Integer.parseInt(lengthString);
		} catch (NumberFormatException ignored) {
			return null;
		}

		if (offset + 2 + length > string.length()) {
			return null;
		}

		ShortDecodedItem ent = new ShortDecodedItem();
		offset += 2;
		// nextOffset points just past the value, where the next two-digit prefix begins.
		ent.nextOffset = offset + length;
		String valueString = string.substring(offset, ent.nextOffset);

		// A zero-length entry decodes to null, so null and "" do not come back as different
		// values.
		if (StringUtils.isNullOrEmpty(valueString)) {
			ent.value = null;
		} else {
			ent.value = valueString;
		}

		return ent;
	}
}
