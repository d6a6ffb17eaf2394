/*
 * Stand-in for the outside sign-in library's SaneBox service description
 * (org.scribe.builder.api.SaneBoxApi), written from its caller
 * (SaneBoxSettingsActivity.requestAuthorization): url(path) is the address of the path on the
 * SaneBox server, which the "sanebox.url" setting names (SaneBox's own by default).
 */
package org.scribe.builder.api;

public class SaneBoxApi {
	public static String url(String path) {
		return System.getProperty("sanebox.url", "https://www.sanebox.com/") + path.replaceFirst("^/+", "");
	}
}
