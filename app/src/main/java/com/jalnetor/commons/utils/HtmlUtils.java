package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.ImageLoader;
import com.jalnetor.pub.commons.utils.StringUtils;

public class HtmlUtils {
	public static Spannable toSpannable(String html, TextView textView) {
		if (html == null) {
			return null;
		}

		Spanned spanned = com.jalnetor.html.HtmlUtils.fromHtml(html, createImageGetter(), null);

		SpannableStringBuilder sb;
		// Reuses the parsed result when it is already a builder, and otherwise copies it so
		// replace can be applied.
		if (spanned instanceof SpannableStringBuilder) {
			sb = (SpannableStringBuilder)spanned;
		}
		else {
			sb = new SpannableStringBuilder(spanned);
		}

		// images are replaced by a textual placeholder holding their source
		ImageSpan[] spans = sb.getSpans(0, spanned.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			String replacement = String.format("{{image}}%s{{/image}}", span.getSource());

			// Each span's start and end are read just before its own replace, because earlier
			// replacements shift the positions that come after them.
			sb.replace(sb.getSpanStart(span), sb.getSpanEnd(span), replacement);
		}

		fixResourceImageSpans(sb);

		// non-breaking spaces become plain spaces
		for (int at = CommonHelpers.indexOfChar(sb, '\u00a0'); at != -1;
		at = CommonHelpers.indexOfCharFrom(sb, '\u00a0', at)) {
			sb.replace(at, at + 1, " ");
		}

		return sb;
	}

	private static void fixResourceImageSpans(Spanned aSpanned) {
		ImageSpan[] spans = aSpanned.getSpans(0, aSpanned.length(), ImageSpan.class);
		if (spans.length == 0) {
			return;
		}

		SpannableStringBuilder ssb = aSpanned instanceof SpannableStringBuilder
				? (SpannableStringBuilder)aSpanned : new SpannableStringBuilder(aSpanned);

		for (ImageSpan span : spans) {
			if (span.getSource().startsWith("android.resource://")) {
				SpanRange range = SpanUtils.getRange(ssb, span);
				ssb.removeSpan(span);

				ImageSpan replacement = new ImageSpan(span.getDrawable(), span.getSource(), DynamicDrawableSpan.ALIGN_BASELINE);
				SpanUtils.setSpan(ssb, replacement, range.start, range.end, range.flags);
			}
		}

	}

	public static Spanned toSpanned(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, TextView textView) {
		return html == null ? null : com.jalnetor.html.HtmlUtils.fromHtml(html, imageGetter, tagHandler);
	}

	public static String toHtml(Spanned aSpanned, EditText aEditText) {
		if (aSpanned == null) {
			return null;
		}

		return com.jalnetor.html.HtmlUtils.toHtml(aSpanned);
	}

	public static String normalizeHtml(String html) {
		if (html == null) {
			return null;
		}

		return SpanUtils.asString(toSpannable(html, createTextView()));
	}

	public static TextView createTextView() {
		return new TextView(CommonHelpers.getAppContext());
	}

	public static Html.ImageGetter createImageGetter() {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable d = null;

				if (source != null) {
					if (StringUtils.startsWith(source, "internal://")) {
						d = ImageLoader.loadDrawable(CommonHelpers.toAppFileUri(source));
					}
					else if (StringUtils.startsWith(source, "android.resource://", "content://", "file://")) {
						d = ImageLoader.loadDrawable(source);
					}
				}

				return d;
			}
		};
	}
}
