/*
 * Converts dates and string lists to and from single strings.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ValueCodec {
	/**
	 * A date is stored as its epoch milliseconds in decimal. stringToDate parses the same form and
	 * throws NumberFormatException for any other text.
	 */
	public static String dateToString(Date date) {
		return date == null ? null : String.valueOf(date.getTime());
	}

	public static Date stringToDate(String text) {
		return text == null ? null : new Date(Long.parseLong(text));
	}

	/**
	 * Each item is Base64-encoded before joining, and the Base64 alphabet has no comma. A null or
	 * empty list encodes to null, which decodes back to an empty list.
	 */
	public static String encodeStringList(List<String> items) {
		if (items == null || items.size() == 0)
			return null;

		String[] a = new String[items.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = Base64Utils.encode(items.get(i));
		}

		return StringUtils.join(a, ",");
	}

	public static List<String> decodeStringList(String encoded) {
		if (encoded == null)
			return Collections.emptyList();

		String[] a = StringUtils.split(encoded, ",");
		for (int i = 0; i < a.length; i++) {
			a[i] = Base64Utils.decode(a[i]);
		}

		// Arrays.asList returns a fixed-size list, and the null case above returns an immutable
		// one.
		return Arrays.asList(a);
	}
}
