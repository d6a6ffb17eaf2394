package com.jalnetor.html;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Converts between HTML and styled text, and plain text to HTML. Null gives null.
 */
public class HtmlUtils {
	public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		return source == null ? null : Html.fromHtml(source, imageGetter, tagHandler);
	}

	public static String toHtml(Spanned text) {
		return text == null ? null : Html.toHtml(text);
	}

	/**
	 * Escapes the text and keeps its line breaks, e.g. "a < b\nc" gives "a &lt; b<br>c".
	 */
	public static String fromText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
	}
}
