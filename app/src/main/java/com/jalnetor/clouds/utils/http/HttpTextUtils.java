/*
 * Pulls values out of HTML and query text by plain substring search, URL-encodes and decodes with
 * UTF-8, adds text parts to multipart request bodies, and reads or releases response entities. The
 * extractors do no real parsing: each one finds a fixed pattern built from the requested name and
 * returns the text up to the next delimiter, or null when either end is missing. readBody is where
 * response text may be dumped to disk for development.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.clouds.utils.oauth.ResponseDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import my.apache.http.Consts;
import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.StringBody;
import my.apache.http.util.EntityUtils;

public class HttpTextUtils {

	/**
	 * Matches the end of an element whose last attribute value is the tag. For tag "name" in <span
	 * id="name">Bob</span> it finds "name"> and returns Bob, the text up to the next "</".
	 */
	public static String extractTagText(String html, String tag) {
		String value = null;
		String fullTagText = String.format("\"%s\">", tag);
		int iValue = html.indexOf(fullTagText);
		if (iValue != -1) {
			iValue += fullTagText.length();
			int iValueEnd = html.indexOf("</", iValue);
			if (iValueEnd != -1) {
				value = html.substring(iValue, iValueEnd);
			}
		}
		return value;
	}

	public static String extractAttribute(String where, String name) {
		// endIndex is the last character index, so a closing quote at the very end of the text
		// still counts as inside the range.
		return extractAttributeInRange(where, name, 0, where.length() - 1);
	}

	public static String extractAttributeInRange(String where, String name, int startIndex,
	                                             int endIndex) {
		if (StringUtils.isNullOrEmpty(where) || StringUtils.isNullOrEmpty(name)) {
			return null;
		}
		if (!(startIndex < endIndex) || startIndex < 0) {
			return null;
		}
		String fullName = name + "=\"";
		int iValue = where.indexOf(fullName, startIndex);
		if (iValue == -1) {
			return null;
		}
		iValue += fullName.length();

		int iValueEnd = where.indexOf("\"", iValue);
		if (iValueEnd == -1) {
			return null;
		}
		// The range check applies to the closing quote, so the whole value must end inside the
		// range; the name is searched from startIndex onward.
		if (iValueEnd > endIndex) {
			return null;
		}

		String value = where.substring(iValue, iValueEnd);
		return value;
	}

	public static String extractQueryParam(String query, String param) {
		String fullName = param + "=";
		int index = query.indexOf(fullName);
		// Skips matches that are the tail of a longer name. In "ab=3&b=2" the first "b=" at index
		// 1 follows 'a', so the search moves on to index 5, which follows '&' and yields "2". A
		// match at index 0 is accepted as it is.
		while (index > 0 && query.charAt(index - 1) != '&' && query.charAt(index - 1) != '?') {
			index = query.indexOf(fullName, index + 1);
		}
		if (index == -1) {
			return null;
		}
		index += fullName.length();
		int indexEnd = query.indexOf("&", index);
		// The last parameter runs to the end of the text.
		if (indexEnd == -1) {
			indexEnd = query.length();
		}
		return query.substring(index, indexEnd);
	}

	public static String encodeUrl(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so this catch only satisfies
			// the checked-exception rule.
			return value == null ? null : URLEncoder.encode(value, Consts.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decodeUrl(String value) {
		try {
			return value == null ? null : URLDecoder.decode(value, Consts.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String extractInputValue(String html, String name) {
		// Expects the name's closing quote to be followed directly by value=", as in name="token"
		// value="abc"; other attribute orders are not found.
		String text = String.format("\"%s\" value=\"", name);
		int i = html.indexOf(text);
		if (i == -1) {
			return null;
		}
		i += text.length();
		int j = html.indexOf("\"", i);
		if (j == -1) {
			return null;
		}
		return html.substring(i, j);
	}

	public static void addUtf8TextPart(MultipartEntity multipart, String name, String value)
			throws UnsupportedEncodingException {
		Charset charset = Consts.UTF_8;
		addTextPart(multipart, name, value, charset);
	}

	public static void addTextPart(MultipartEntity multipart, String name, String value)
			throws UnsupportedEncodingException {
		// A null charset makes addTextPart use the StringBody constructor without a charset, which
		// leaves the default to the library.
		addTextPart(multipart, name, value, null);
	}

	public static void addTextPart(MultipartEntity multipart, String name, String value,
	                               Charset charset) throws UnsupportedEncodingException {
		StringBody part;
		if (charset == null) {
			part = new StringBody(value);
		} else {
			part = new StringBody(value, charset);
		}
		multipart.addPart(name, part);
	}

	public static String readBody(HttpResponse response) throws IOException {
		String text = null;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			// UTF-8 applies when the entity declares no charset. consumeQuietly then releases the
			// stream so the connection can be reused.
			text = EntityUtils.toString(entity, Consts.UTF_8);
			EntityUtils.consumeQuietly(entity);
			if (Track.isEnabled("Dev")) {
				ResponseDumper.getInstance().save(text);
			}
		}
		return text;
	}

	public static void consumeEntity(HttpResponse response) {
		// Discards the content instead of reading it. A failure to drain is logged and not thrown.
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				EntityUtils.consume(entity);
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}
}
