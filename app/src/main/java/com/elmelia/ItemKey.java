/*
 * Builds and parses string keys of the form "type|value", where type "1" or "2" selects one of two
 * kinds of item. create, join and fromMessage make keys, and parse, parseEach and parseAll read
 * them back. A bare value with no separator is read as type "1". While parsing, the code fetches
 * TrackingOperations data for the input text and sets that same object on each string it derives.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

public class ItemKey {
	public String type;
	public String value;

	/**
	 * The full "type|value" string, which toString returns.
	 */
	public String key;

	private ItemKey() {
	}

	public static final String TYPE_ONE = "1";
	public static final String TYPE_TWO = "2";

	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;

	public static ItemKey create(String type, String value) {
		ItemKey key = new ItemKey();

		key.value = value;
		key.type = type;
		key.key = join(type, value);

		return key;
	}

	public static ItemKey fromRecord(IdHolder r) {
		return parse(r.value);
	}

	/**
	 * Returns null for null or empty text. Example: "2|abc" gives type "2", value "abc" and key
	 * "2|abc". "abc" gives type "1", value "abc" and key "1|abc". Text that splits into more than
	 * two parts throws.
	 */
	public static ItemKey parse(String text) {
		if (CollectionUtils.isNullOrEmpty(text)) {
			return null;
		}

		CachedMessage m = TrackingOperations.getTracking((Object) text);

		String[] parts = StringUtils.split(text, "|");
		ItemKey key = new ItemKey();
		key.key = text;

		if (parts.length == 2) {
			key.type = parts[0];
			key.value = parts[1];
		} else if (parts.length == 1) {
			// A bare value is treated as a key of the first type.
			key.type = new String(TYPE_ONE);
			key.value = parts[0];
			key.key = ItemKey.join(key.type, key.value);
		} else {
			throw new RuntimeException("Unexpected: " + text);
		}

		TrackingOperations.setTracking(key, m);
		TrackingOperations.setTracking(key.type, m);
		TrackingOperations.setTracking(key.value, m);
		TrackingOperations.setTracking(key.key, m);

		return key;
	}

	@Override
	public String toString() {
		return key;
	}

	public boolean isTypeTwo() {
		return StringUtils.equals(type, TYPE_TWO);
	}

	/**
	 * Example: localId 4 and id 57 give "4|57". localId 0 and id 57 give "1|57".
	 */
	public static String fromMessage(OfflineMailboxMessage m) {
		if (m.localId != 0) {
			return formatKey(m.localId, m.id);
		} else {
			return joinNumber(TYPE_ONE, m.id);
		}
	}

	/**
	 * Sorts keys by prefix without building ItemKey objects. Keys starting "1|" and bare values
	 * fill the first pair of lists, "2|" keys fill the second pair, and "0|" throws. Bare values
	 * go into uids as given but into serverUids as "1|value". Example: ["1|a", "b", "2|c"] gives
	 * uids [a, b], serverUids [1|a, 1|b], localUids [c] and folderUids [2|c]. allUids is the input
	 * array itself.
	 */
	public static ParsedKeys parseAll(String[] keys) {
		List<String> ids1 = CollectionUtils.newList();
		List<String> keys1 = CollectionUtils.newList();
		List<String> ids2 = CollectionUtils.newList();
		List<String> keys2 = CollectionUtils.newList();

		for (String i : keys) {
			CachedMessage m = TrackingOperations.getTracking((Object) i);

			// Fast equivalent of parse()
			if (i.startsWith("0|")) {
				throw new RuntimeException("Unexpected: " + i);
			} else if (i.startsWith("1|")) {
				ids1.add(extractValue(i, m));
				keys1.add(i);
			} else if (i.startsWith("2|")) {
				ids2.add(extractValue(i, m));
				keys2.add(i);
			} else {
				ids1.add(i);
				String key1 = ItemKey.join(TYPE_ONE, i);
				TrackingOperations.setTracking(key1, m);
				keys1.add(key1);
			}
		}

		ParsedKeys r = new ParsedKeys();

		r.uids = CollectionUtils.toArray(ids1, String.class);
		r.serverUids = CollectionUtils.toArray(keys1, String.class);
		r.localUids = CollectionUtils.toArray(ids2, String.class);
		r.folderUids = CollectionUtils.toArray(keys2, String.class);
		r.allUids = keys;

		return r;
	}

	/**
	 * Returns the second token of the split and sets the tracking data on it. The caller has
	 * already matched the prefix and separator.
	 */
	private static String extractValue(String key, CachedMessage m) {
		String[] parts = StringUtils.split(key, "|");
		String id = parts[1];

		TrackingOperations.setTracking(id, m);

		return id;
	}

	private static String formatKey(int localId, int messageId) {
		return localId + "|" + messageId;
	}

	public static String join(String prefix, String value) {
		return prefix + "|" + value;
	}

	public static String joinNumber(String prefix, int value) {
		return prefix + "|" + value;
	}

	public static List<String> prefixAll(String prefix, List<String> ids) {
		List<String> r = CollectionUtils.newList();
		for (String id : ids) {
			r.add(join(prefix, id));
		}
		return r;
	}

	public static List<ItemKey> parseEach(String[] ids) {
		List<ItemKey> keys = CollectionUtils.newList();
		for (String i : ids) {
			ItemKey key = ItemKey.parse(i);
			keys.add(key);
		}
		return keys;
	}
}
