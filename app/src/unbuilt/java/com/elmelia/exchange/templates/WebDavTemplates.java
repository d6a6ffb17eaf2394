/*
 * Builds UTF-8 HTTP request bodies from XML templates stored as class-path resources, optionally
 * replacing placeholder keys with values. Each call reads the template again from its resource.
 */
package com.elmelia.exchange.templates;

import com.jalnetor.commons.utils.FileIoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.apache.http.HttpEntity;
import my.apache.http.entity.StringEntity;

public class WebDavTemplates {
	private static InputStream openTemplate(String resourceName) {
		String xmlResourceName;
		// Appends .xml only when missing, so "search" and "search.xml" name the same resource.
		if (!resourceName.endsWith(".xml")) {
			xmlResourceName = resourceName + ".xml";
		} else {
			xmlResourceName = resourceName;
		}

		// A name without a leading slash is looked up relative to this class's package, per
		// Class.getResourceAsStream.
		InputStream s = WebDavTemplates.class.getResourceAsStream(xmlResourceName);
		return s;
	}

	private static String loadTemplate(String resourceName) {
		try {
			InputStream s = openTemplate(resourceName);
			try {
				String text = FileIoUtils.readString(s, "utf-8");
				return text;
			} finally {
				s.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static HttpEntity createEntity(String resourceName) {
		String text = loadTemplate(resourceName);
		try {
			return new StringEntity(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static HttpEntity createEntityWithValues(String resourceName, HashMap<String, String> pairs) {
		String text = loadTemplate(resourceName);
		String xml = replaceValues(pairs, text);
		try {
			return new StringEntity(xml, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each key is replaced literally wherever it occurs, and a null value becomes empty text; e.g.
	 * key "$NAME$" with value "a$b" turns <n>$NAME$</n> into <n>a$b</n>, since quote and
	 * quoteReplacement remove regex meaning. Keys apply in HashMap order, so a value containing
	 * another key may or may not be replaced.
	 */
	private static String replaceValues(HashMap<String, String> pairs, String result) {
		for (String key : pairs.keySet()) {
			String value = pairs.get(key);

			if (value == null) {
				value = "";
			}

			result = result.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(value));
		}

		return result;
	}
}
