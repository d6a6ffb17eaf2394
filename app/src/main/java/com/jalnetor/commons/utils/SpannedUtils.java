package com.jalnetor.commons.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.TypefaceSpan;

import com.jalnetor.editor.LineUtils;

/**
 * Styled text stored as HTML markup, a paragraph a line (bulleted lines as list items, faces as font
 * tags). Null markup reads as empty text.
 */
public class SpannedUtils {
	public static Spanned toSpanned(String markup) {
		if (markup == null)
			return new SpannableString("");
		// the paragraph that toMarkup wraps each line in ends in a line break that the text had not
		Spanned text = Html.fromHtml(markup, Html.FROM_HTML_MODE_COMPACT, HtmlUtils.createImageGetter(), null);
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == '\n')
			end--;
		return (Spanned) text.subSequence(0, end);
	}

	public static String toPlainText(String markup) {
		return toSpanned(markup).toString();
	}

	public static String toMarkup(Spanned text) {
		// Html writes a bullet as a list item where it is a paragraph span over whole lines
		SpannableStringBuilder lines = new SpannableStringBuilder(text);
		for (BulletSpan bullet : lines.getSpans(0, lines.length(), BulletSpan.class)) {
			int start = lines.getSpanStart(bullet);
			while (start > 0 && lines.charAt(start - 1) != '\n')
				start--;
			int end = LineUtils.lineEndOf(lines, Math.max(lines.getSpanEnd(bullet) - 1, start));
			lines.setSpan(bullet, start, end < lines.length() ? end + 1 : end, Spanned.SPAN_PARAGRAPH);
		}
		// Html writes monospace alone of the faces (as tt): the others go between marks that become font tags
		for (TypefaceSpan face : lines.getSpans(0, lines.length(), TypefaceSpan.class)) {
			if (!"monospace".equals(face.getFamily())) {
				lines.insert(lines.getSpanEnd(face), "\uE001");
				lines.insert(lines.getSpanStart(face), "\uE000" + face.getFamily() + "\uE002");
				lines.removeSpan(face);
			}
		}
		return Html.toHtml(lines, Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
				.replaceAll("&#57344;(.*?)&#57346;", "<font face=\"$1\">").replace("&#57345;", "</font>");
	}
}
