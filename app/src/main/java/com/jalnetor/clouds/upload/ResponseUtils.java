package com.jalnetor.clouds.upload;

import java.io.IOException;
import java.nio.charset.Charset;

import my.apache.http.HttpResponse;
import my.apache.http.entity.ContentType;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.StringBody;
import my.apache.http.util.EntityUtils;

/**
 * Helpers for the clouds' HTTP requests and answers.
 */
public class ResponseUtils {

	/**
	 * Reads what is left of the answer so that its connection is free again.
	 */
	public static void consume(HttpResponse response) {
		try {
			EntityUtils.consume(response.getEntity());
		} catch (IOException e) {
			// the connection is dropped instead
		}
	}

	public static String readBody(HttpResponse response) throws IOException {
		if (response.getEntity() == null)
			return "";
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public static void addPart(MultipartEntity entity, String name, String value) {
		entity.addPart(name, new StringBody(value == null ? "" : value, ContentType.create("text/plain", Charset.forName("UTF-8"))));
	}

	/**
	 * The value of attribute name="..." found between from and to in body, or null.
	 */
	public static String getAttribute(String body, String name, int from, int to) {
		String key = name + "=\"";
		int start = body.indexOf(key, from);
		if (start == -1 || start >= to)
			return null;
		start += key.length();
		int end = body.indexOf('"', start);
		if (end == -1 || end > to)
			return null;
		return body.substring(start, end);
	}
}
