/*
 * Builds and parses item keys of the form type|value, where the type is "1" or "2". parse accepts
 * a full key or a bare value; a bare value is treated as type 1 and its key is rebuilt.
 * splitByType sorts a batch of keys into type-1 and type-2 groups, keeping both the values and the
 * full keys. While parsing, each string produced is passed to TokenTracker.track with the handle
 * that TokenTracker.noTokens returned for the input.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.messages.MailMessage;
import com.elmelia.tracking.MessageTracking;
import com.elmelia.tracking.TokenTracker;

import java.util.List;

public class ItemKey {

	/**
	 * TYPE_1 is also the type given to a key that has no prefix.
	 */
	public static final String TYPE_1 = "1";
	public static final String TYPE_2 = "2";

	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;

	/**
	 * key holds the full type|value string; parse keeps the input unchanged as key when it already
	 * had two parts.
	 */
	public String key;
	public String type;
	public String value;

	private ItemKey() {
	}

	public static ItemKey create(String type, String value) {
		ItemKey k = new ItemKey();
		k.value = value;
		k.type = type;
		k.key = makeStringKey(type, value);
		return k;
	}

	public static ItemKey fromItem(ItemRef e) {
		return parse(e.key);
	}

	public static ItemKey parse(String key) {
		if (CollectionUtils.isNullOrEmpty(key)) {
			return null;
		}

		MessageTracking tracking = TokenTracker.noTokens(key);

		// The number of parts decides the form: "2|77" gives type "2" and value "77", "abc" gives
		// type "1" and key "1|abc", and "a|b|c" throws.
		String[] keys = StringUtils.split(key, "|");

		ItemKey k = new ItemKey();
		k.key = key;

		if (CollectionUtils.length(keys) == 2) {
			k.type = keys[0];
			k.value = keys[1];
		} else if (CollectionUtils.length(keys) == 1) {
			k.type = new String(TYPE_1);
			k.value = keys[0];
			k.key = makeStringKey(k.type, k.value);
		} else {
			throw new RuntimeException("Unexpected: " + key);
		}
		// The ItemKey and each of its strings are tracked against the same handle taken from the
		// input key.
		TokenTracker.track(k, tracking);
		TokenTracker.track(k.type, tracking);
		TokenTracker.track(k.value, tracking);
		TokenTracker.track(k.key, tracking);
		return k;
	}

	@Override
	public String toString() {
		return key;
	}

	public boolean isSecondType() {
		return StringUtils.equals(type, TYPE_2);
	}

	/**
	 * A non-zero keyType becomes the prefix, so keyType 2 with id 15 gives "2|15", while keyType 0
	 * falls back to type 1 and gives "1|15".
	 */
	public static String keyOfMessage(MailMessage message) {
		String k;
		if (message.keyType != 0) {
			k = makeIntKey(message.keyType, message.id);
		} else {
			k = makeKeyWithNumber(TYPE_1, message.id);
		}
		return k;
	}

	/**
	 * Keys starting "1|" or "2|" go to their own group, with ids holding the part after the bar
	 * and keys holding the full key. A key starting "0|" throws. Any other key is a bare type-1
	 * value, so "42" adds id "42" and key "1|42". Input order is kept within each group, and
	 * r.keys is the original array.
	 */
	public static KeysByType splitByType(String[] keys) {
		List<String> keys_1 = CollectionUtils.newList();
		List<String> keyValues_1 = CollectionUtils.newList();
		List<String> keys_2 = CollectionUtils.newList();
		List<String> keyValues_2 = CollectionUtils.newList();

		for (String key : keys) {
			MessageTracking tracking = TokenTracker.noTokens(key);
			if (key.startsWith("0|")) {
				throw new RuntimeException("Unexpected: " + key);
			} else if (key.startsWith("1|")) {
				keys_1.add(extractValue(key, tracking));
				keyValues_1.add(key);
			} else if (key.startsWith("2|")) {
				keys_2.add(extractValue(key, tracking));
				keyValues_2.add(key);
			} else {
				keys_1.add(key);

				key = makeStringKey(TYPE_1, key);
				TokenTracker.track(key, tracking);

				keyValues_1.add(key);
			}
		}

		KeysByType r = new KeysByType();
		r.ids1 = (String[]) CollectionUtils.toArray(keys_1, String.class);
		r.keys1 = (String[]) CollectionUtils.toArray(keyValues_1, String.class);
		r.ids2 = (String[]) CollectionUtils.toArray(keys_2, String.class);
		r.keys2 = (String[]) CollectionUtils.toArray(keyValues_2, String.class);
		r.keys = keys;
		return r;
	}

	private static String extractValue(String key, MessageTracking tracking) {
		// Only the second split part is kept, so "2|a|b" yields "a".
		key = StringUtils.split(key, "|")[1];
		TokenTracker.track(key, tracking);
		return key;
	}

	/**
	 * makeIntKey, makeStringKey and makeKeyWithNumber all build type|id by concatenation and
	 * differ only in parameter types.
	 */
	private static String makeIntKey(int type, int id) {
		return type + "|" + id;
	}

	public static String makeStringKey(String type, String id) {
		return type + "|" + id;
	}

	public static String makeKeyWithNumber(String type, int id) {
		return type + "|" + id;
	}

	/**
	 * Prefixes each id with the type, e.g. type "2" with ids [a, b] gives ["2|a", "2|b"].
	 */
	public static List<String> prefixAll(String type, List<String> ids) {
		List<String> list = CollectionUtils.newList();
		for (String id : ids) {
			list.add(makeStringKey(type, id));
		}
		return list;
	}

	/**
	 * Each element goes through parse, so a key for which parse returns null adds a null entry,
	 * and a malformed key throws partway through the loop.
	 */
	public static List<ItemKey> parseAll(String[] keys) {
		List<ItemKey> list = CollectionUtils.newList();
		for (String key : keys) {
			list.add(parse(key));
		}
		return list;
	}

}
