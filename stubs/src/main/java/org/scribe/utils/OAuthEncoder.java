/*
 * Stand-in for the outside sign-in library's parameter encoder (org.scribe.utils.OAuthEncoder),
 * written from its caller (SaneBoxSettingsActivity.appendParam): encode(value) percent-encodes a
 * URL parameter value as OAuth asks (RFC 3986 unreserved characters kept, a space as %20).
 */
package org.scribe.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OAuthEncoder {
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
