/*
 * Thin wrappers over org.json that turn the checked JSONException into an unchecked
 * RuntimeException. Callers need no try blocks, but a failure ends the current operation unless it
 * is caught higher up.
 */
package com.jalnetor.clouds.helpers.parsing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject parseObject(String value) {
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // The message is the raw input text, and the original exception is not attached.
            throw new RuntimeException(value);
        }
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (JSONException e) {
            try {
                // When the element exists but is not an object, the message is the element's text.
                // When the index is out of range, get throws again and that exception becomes the
                // cause.
                throw new RuntimeException(array.get(index).toString());
            } catch (JSONException e1) {
                throw new RuntimeException(e1);
            }
        }
    }

    public static JSONObject getObject(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONObject(name);
        } catch (JSONException e) {
            // Used when the key is missing or the wrong type, and the message holds the whole
            // enclosing object.
            throw new RuntimeException(jsonObject.toString());
        }
    }

    public static JSONArray parseArray(String value) {
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            throw new RuntimeException(value);
        }
    }

    public static JSONArray getArray(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONArray(name);
        } catch (JSONException e) {
            throw new RuntimeException(jsonObject.toString());
        }
    }

    public static String getString(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getString(name);
        } catch (JSONException e) {
            throw new RuntimeException(jsonObject.toString());
        }
    }

    /**
     * Returns null only when the key is absent. A present key of the wrong type still throws
     * through getString.
     */
    public static String optString(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            return getString(jsonObject, name);
        }
        return null;
    }

    public static int getInt(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getInt(name);
        } catch (JSONException e) {
            throw new RuntimeException(jsonObject.toString());
        }
    }

    public static int optInt(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            return getInt(jsonObject, name);
        }
        // An absent key and a stored 0 both give 0, so callers cannot tell them apart.
        return 0;
    }

    public static long getLong(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getLong(name);
        } catch (JSONException e) {
            throw new RuntimeException(jsonObject.toString());
        }
    }

    /**
     * Returns null when the key is absent and throws when the key is present but not an object.
     */
    public static JSONObject optObject(JSONObject jsonObject, String name) {
        if (jsonObject.has(name)) {
            return getObject(jsonObject, name);
        }
        return null;
    }

}
