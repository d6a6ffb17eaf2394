/*
 * Converts HTML to styled text or to plain text with Android's Html.fromHtml. Null input returns
 * null.
 */
package com.jalnetor.commons.utils;

import android.text.Html;

public class HtmlConverter {
	public CharSequence toCharSequence(String html) {
		if (html == null) {
			return null;
		}
		return Html.fromHtml(html);
	}

	public String toPlainText(String html) {
		if (html == null) {
			return null;
		}
		return Html.fromHtml(html).toString();
	}
}
