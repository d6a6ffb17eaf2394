package com.jalnetor.commons.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * Styled text stored as HTML markup. Null markup reads as empty text.
 */
public class SpannedUtils {
	public static Spanned toSpanned(String markup) {
		if (markup == null)
			return new SpannableString("");
		// the paragraph that toMarkup wraps the text in ends in line breaks that the text had not
		Spanned text = Html.fromHtml(markup);
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\n')
			end--;
		return (Spanned) text.subSequence(0, end);
	}

	public static String toPlainText(String markup) {
		return toSpanned(markup).toString();
	}

	public static String toMarkup(Spanned text) {
		return Html.toHtml(text);
	}
}
