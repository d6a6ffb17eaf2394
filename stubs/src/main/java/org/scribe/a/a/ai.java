/*
 * Stand-in for the outside sign-in library's SaneBox service description (org.scribe.a.a.ai),
 * written from its caller (SaneBoxSettingsActivity.requestAuthorization): a(path) is the address of
 * the path on the SaneBox server, which the "sanebox.url" setting names (SaneBox's own by default).
 */
package org.scribe.a.a;

public class ai {
	public static String a(String path) {
		return System.getProperty("sanebox.url", "https://www.sanebox.com/") + path.replaceFirst("^/+", "");
	}
}
