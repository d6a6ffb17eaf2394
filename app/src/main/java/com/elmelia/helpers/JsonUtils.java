/*
 * Null-tolerant helpers over the org.json-style API. Missing numeric keys read as 0 and missing
 * dates as null. Pretty printing wraps JSONException in RuntimeException, and iterate exposes an
 * array of objects as an Iterable.
 */
package com.elmelia.helpers;

import com.jalnetor.pgp.UnexpectedException;

import java.util.Date;
import java.util.Iterator;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonUtils {
	/**
	 * Unlike the numeric getters, a missing key is not defaulted, and the JSONException
	 * propagates.
	 */
	public static String getString(JSONObject jsonObject, String name) throws JSONException {
		return jsonObject.getString(name);
	}

	/**
	 * A missing key gives 0, so absence and an explicit 0 look the same; a present but non-numeric
	 * value still throws.
	 */
	public static int getInt(JSONObject jsonObject, String name) throws JSONException {
		if (!jsonObject.has(name)) {
			return 0;
		}

		return jsonObject.getInt(name);
	}

	public static long getLong(JSONObject jsonObject, String name) throws JSONException {
		if (!jsonObject.has(name)) {
			return 0;
		}

		return jsonObject.getLong(name);
	}

	/**
	 * The stored number is read as epoch milliseconds, so 1000 becomes one second after the epoch.
	 */
	public static Date getDate(JSONObject jsonObject, String name) throws JSONException {
		Date date;
		if (jsonObject.has(name)) {
			long millis = jsonObject.getLong(name);
			date = new Date(millis);
		} else {
			date = null;
		}
		return date;
	}

	/**
	 * Indents by two spaces; null input returns null.
	 */
	public static String toPrettyArrayString(JSONArray value) {
		try {
			return value == null ? null : value.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static String toPrettyString(JSONObject value) {
		try {
			return value == null ? null : value.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Throws NullPointerException for a null date, unlike getDate, which can return null.
	 */
	public static long toMillis(Date date) {
		return date.getTime();
	}

	public static JSONArray newJsonArray() {
		return new JSONArray();
	}

	/**
	 * One iterator is built up front and returned by every iterator() call, so the Iterable can be
	 * looped only once; a second for-each sees nothing. The length is captured at creation, and a
	 * null array counts as empty.
	 */
	public static Iterable<JSONObject> iterate(final JSONArray array) {
		final int count = lengthOf(array);
		Iterator<JSONObject> iterator = new Iterator<JSONObject>() {
			private int i;

			public JSONObject nextObject() {
				try {
					return array.getJSONObject(i);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				} finally {
					// The index advances even when the element is not an object, so a caller that
					// catches the RuntimeException moves on to the next element.
					i++;
				}
			}

			@Override
			public boolean hasNext() {
				return i < count;
			}

			@Override
			public JSONObject next() {
				return nextObject();
			}

			@Override
			public void remove() {
				// Removal is not supported and always throws.
				throw new UnexpectedException();
			}
		};

		final Iterator<JSONObject> X = iterator;

		Iterable<JSONObject> iterable = new Iterable<JSONObject>() {
			@Override
			public Iterator<JSONObject> iterator() {
				return X;
			}
		};

		return iterable;
	}

	public static int lengthOf(JSONArray array) {
		return array == null ? 0 : array.length();
	}
}
