/*
 * Static helpers that read optional JSON properties, returning a caller-supplied default or null
 * when the key is absent instead of throwing. Most of them test presence with has. A key that is
 * present but holds a value of another type therefore still reaches the typed getter and its
 * JSONException.
 */
package com.jalnetor.json.util;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonUtils {

	public static int getIntOrDefault(JSONObject json, String property, int defaultValue) throws JSONException {
		if (json.has(property)) {
			return json.getInt(property);
		} else {
			return defaultValue;
		}
	}

	/**
	 * Gives null rather than a number when the key is absent, so absence stays distinct from 0.
	 */
	public static Integer getInteger(JSONObject json, String property) throws JSONException {
		return getIntegerOrDefault(json, property, null);
	}

	public static Integer getIntegerOrDefault(JSONObject json, String property, Integer defaultValue)
			throws JSONException {
		if (json.has(property)) {
			return json.getInt(property);
		} else {
			return defaultValue;
		}
	}

	public static String getStringOrDefault(JSONObject json, String property, String defaultValue)
			throws JSONException {
		if (json.has(property)) {
			return json.getString(property);
		} else {
			return defaultValue;
		}
	}

	/**
	 * Walks down the nested objects along the given properties and returns the
	 * last one, or null if any of them is missing or null.
	 */
	public static JSONObject getJSONObject(JSONObject json, String... properties) throws JSONException {
		JSONObject object = json;
		for (String property : properties) {
			// object turns null only through the breaks below, so this branch is taken only when
			// json itself is null.
			if (object == null) {
				object = null;
				break;
			} else if (object.isNull(property)) {
				object = null;
				break;
			} else {
				object = object.getJSONObject(property);
			}
		}

		return object;
	}

	public static boolean getBooleanOrDefault(JSONObject json, String property, boolean defaultValue)
			throws JSONException {
		if (json.has(property)) {
			return json.getBoolean(property);
		} else {
			return defaultValue;
		}
	}

	public static String getString(JSONObject json, String property) throws JSONException {
		return getStringOrDefault(json, property, null);
	}

	public static JSONArray getJSONArray(JSONObject json, String property) throws JSONException {
		// Unlike getJSONObject, this uses has, so a key holding JSON null reaches getJSONArray
		// instead of returning null.
		if (json.has(property)) {
			return json.getJSONArray(property);
		} else {
			return null;
		}
	}
}
