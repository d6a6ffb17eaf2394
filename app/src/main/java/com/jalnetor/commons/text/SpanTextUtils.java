package com.jalnetor.commons.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.spans.SpanUtils;

/**
 * Styled text under the names these callers use (see SpanUtils): highlighted (bold) text,
 * appending with spans, and the range of a span.
 */
public class SpanTextUtils {

	public static void append(Editable b, CharSequence text, Object... spans) {
		SpanUtils.appendWithSpans(b, text, spans);
	}

	public static void appendWithSpans(Editable b, CharSequence text, Object... spans) {
		SpanUtils.appendWithSpans(b, text, spans);
	}

	public static void formatWithSpans(Editable b, CharSequence text, Object... spans) {
		SpanUtils.appendWithSpans(b, text, spans);
	}

	public static void setSpan(Spannable text, Object span, int flags) {
		SpanUtils.setSpan(text, span, flags);
	}

	public static void applySpan(Spannable text, Object span, int flags) {
		SpanUtils.setSpan(text, span, flags);
	}

	public static ForegroundColorSpan colorSpan(int color) {
		return new ForegroundColorSpan(color);
	}

	public static ClickSpan clickable(Runnable onClick) {
		return SpanUtils.clickable(onClick);
	}

	/**
	 * The span highlighted text gets: bold.
	 */
	public static StyleSpan highlight() {
		return SpanUtils.newBoldSpan();
	}

	public static CharSequence highlight(CharSequence text) {
		return SpanUtils.bold(text);
	}

	public static CharSequence highlight(String text) {
		return SpanUtils.bold(text);
	}

	public static CharSequence wrap(CharSequence text) {
		return SpanUtils.bold(text);
	}

	public static CharSequence wrap(String text) {
		return SpanUtils.bold(text);
	}

	public static CharSequence fromText(CharSequence text) {
		return SpanUtils.bold(text);
	}

	/**
	 * The styled text written back as HTML.
	 */
	public static String normalize(Spanned text) {
		return SpanUtils.fromSpanned(text);
	}

	public static ImageSpanRange getRange(Spanned text, Object span) {
		return new ImageSpanRange(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
	}

	/**
	 * The first span of the type; null when there is none.
	 */
	public static ImageSpanRange findSpan(Spanned text, Class<?> type) {
		Object[] spans = text.getSpans(0, text.length(), type);
		return spans.length == 0 ? null : getRange(text, spans[0]);
	}
}
