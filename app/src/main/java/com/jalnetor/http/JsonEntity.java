/*
 * Turns a JSON object into a compact UTF-8 request body and replaces the entity's content type
 * with JSON plus an explicit charset.
 */
package com.jalnetor.http;

import java.io.UnsupportedEncodingException;

import my.apache.http.entity.StringEntity;
import my.org.json.JSONObject;

public class JsonEntity extends StringEntity {
	public static final String CONTENT_TYPE = "application/json;charset=utf-8";

	public JsonEntity(JSONObject json) throws UnsupportedEncodingException {
		super(json.toString(), "utf-8");
		setContentType(CONTENT_TYPE);
	}
}
