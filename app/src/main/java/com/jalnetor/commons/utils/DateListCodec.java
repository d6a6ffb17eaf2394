/*
 * Encodes dates as decimal millisecond strings and string lists as one comma-joined string of
 * items, each passed through Base64Utils.encode, with matching decoders that map null back to
 * null.
 */
package com.jalnetor.commons.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DateListCodec {
	public static String dateToString(Date date) {
		if (date == null)
			return null;

		return "" + date.getTime();
	}

	public static Date stringToDate(String s) {
		if (s == null)
			return null;

		return new Date(Long.parseLong(s));
	}

	public static String listToString(List<String> list) {
		// An empty list encodes to null, the same as a null list; stringToList turns null back
		// into an empty list.
		if (list == null || list.size() == 0) {
			return null;
		}

		String[] a = new String[list.size()];
		for (int i = 0; i < a.length; i += 1) {
			a[i] = Base64Utils.encode(list.get(i));
		}

		return StringUtils.join(a, ",");
	}

	public static List<String> stringToList(String allReferences) {
		if (allReferences != null) {
			String[] a = StringUtils.split(allReferences, ",");

			for (int i = 0; i < a.length; i += 1) {
				a[i] = Base64Utils.decode(a[i]);
			}

			// Fixed-size list backed by the array, so callers cannot add or remove items.
			List<String> list = Arrays.asList(a);

			return list;
		} else {
			List<String> list = Collections.emptyList();

			return list;
		}
	}
}
