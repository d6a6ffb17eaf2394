/*
 * Parses HTML into an editable Spannable with HtmlUtils.fromHtml and ResourceImageGetter. Each
 * image span becomes a literal {{image}}source{{/image}} text marker, and each non-breaking space
 * becomes a plain space. normalizeHtml runs that result through SpanTextUtils.normalize, and
 * toHtml converts styled text back with HtmlUtils.toHtml.
 */
package com.jalnetor.commons.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalnetor.commons.text.ImageSpanRange;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.html.HtmlUtils;

public class HtmlSpannables {
	public static Spannable toSpannable(String source) {
		Spannable result = null;
		if (source != null) {
			Spanned html = HtmlUtils.fromHtml(source, createImageGetter(), null);
			// A SpannableStringBuilder is reused and anything else is copied into one. The
			// SpannableStringBuilder casts below depend on this.
			if (html instanceof SpannableStringBuilder) {
				result = (SpannableStringBuilder) html;
			} else {
				result = new SpannableStringBuilder(html);
			}
			// The spans are collected once, but each span's start and end are read again just
			// before its replace, because earlier replacements move the offsets. An image at 5..6
			// with source "a.png" becomes the text "{{image}}a.png{{/image}}".
			ImageSpan[] spans = result.getSpans(0, html.length(), ImageSpan.class);
			for (ImageSpan span : spans) {
				int start = result.getSpanStart(span);
				int end = result.getSpanEnd(span);
				String text = span.getSource();
				((SpannableStringBuilder) result).replace(start, end, String.format("{{image}}%s{{/image}}", text));
			}
			resolveResourceImages((Spanned) result);
			// Replace non-breaking spaces with plain spaces.
			for (int i = CommonHelpers.indexOfChar(result, (char) 160); i != -1; i = CommonHelpers.indexOfCharFrom(result, (char) 160, i)) {
				((SpannableStringBuilder) result).replace(i, i + 1, " ");
			}
		}
		return result;
	}

	public static Html.ImageGetter createImageGetter() {
		return new ResourceImageGetter();
	}

	@SuppressWarnings("deprecation")
	private static void resolveResourceImages(Spanned s) {
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		if (spans.length == 0) {
			return;
		}
		SpannableStringBuilder ssb = s instanceof SpannableStringBuilder ? (SpannableStringBuilder) s : new SpannableStringBuilder(s);
		for (ImageSpan span : spans) {
			String source = span.getSource();
			if (source.startsWith("android.resource://")) {
				ImageSpanRange range = SpanTextUtils.getRange(ssb, span);
				ssb.removeSpan(span);
				span = new ImageSpan(span.getDrawable(), source, ImageSpan.ALIGN_BASELINE);
				ssb.setSpan(span, range.start, range.end, range.flags);
			}
		}
	}

	public static String normalizeHtml(String html) {
		if (html == null) {
			return null;
		}
		Spannable spannable = toSpannable(html);
		// A null html has already returned null above, so toSpannable always gets text here.
		return SpanTextUtils.normalize(spannable);
	}

	public static String toHtml(Spanned val) {
		if (val == null) {
			return null;
		}
		return HtmlUtils.toHtml(val);
	}
}
