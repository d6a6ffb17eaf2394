/*
 * Wraps a JSON object as a multipart string part typed application/json in UTF-8, with the text
 * pretty-printed at two-space indentation by toString(2).
 */
package com.jalnetor.http;

import com.jalnetor.commons.utils.Charsets;

import java.io.UnsupportedEncodingException;

import my.apache.http.entity.mime.content.StringBody;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonBody extends StringBody {
	private static final String CONTENT_TYPE = "application/json";

	public JsonBody(JSONObject request) throws UnsupportedEncodingException, JSONException {
		super(request.toString(2), CONTENT_TYPE, Charsets.UTF8);
	}
}
