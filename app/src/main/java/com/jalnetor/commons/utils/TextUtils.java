package com.jalnetor.commons.utils;

/**
 * Plain text as HTML: the markup characters escaped and each line break a <br/>.
 */
public class TextUtils {

	/**
	 * Null stays null. For example "a < b\nc" gives "a &lt; b<br/>c".
	 */
	public static String toHtml(String text) {
		if (text == null) {
			return null;
		}
		return android.text.TextUtils.htmlEncode(text).replace("\n", "<br/>");
	}
}
