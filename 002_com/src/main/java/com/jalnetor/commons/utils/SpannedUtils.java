package com.jalnetor.commons.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Styled text stored as HTML markup. Null markup reads as empty text.
 */
public class SpannedUtils {
	public static Spanned toSpanned(String markup) {
		return markup == null ? new SpannableString("") : Html.fromHtml(markup);
	}

	public static String toPlainText(String markup) {
		return toSpanned(markup).toString();
	}

	public static String toMarkup(Spanned text) {
		return Html.toHtml(text);
	}
}
