package com.jalnetor.commons.spans;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.jalnetor.commons.diagnostic.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and reads styled text: appending text with spans, setting spans over ranges, clickable
 * and bold text, and the spans a text holds with their ranges.
 */
public class SpanUtils {

	public static void setSpan(Spannable text, Object span, int start, int end, int flags) {
		text.setSpan(span, start, end, flags);
	}

	/**
	 * Over the whole text.
	 */
	public static void setSpan(Spannable text, Object span, int flags) {
		text.setSpan(span, 0, text.length(), flags);
	}

	public static void applySpan(Spannable text, Object span, int flags) {
		setSpan(text, span, flags);
	}

	public static void applySpanRange(Spannable text, Object span, int start, int end, int flags) {
		text.setSpan(span, start, end, flags);
	}

	public static void applyRange(Spannable text, SpanRange<?> range) {
		text.setSpan(range.span, range.start, range.end, range.flags);
	}

	/**
	 * Appends the text; each span covers the appended part.
	 */
	public static void appendWithSpans(Editable b, CharSequence text, Object... spans) {
		int start = b.length();
		b.append(text);
		for (Object span : spans) {
			b.setSpan(span, start, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static void append(Editable b, CharSequence text, Object... spans) {
		appendWithSpans(b, text, spans);
	}

	public static ClickSpan clickable(final Runnable onClick) {
		return new ClickSpan() {
			@Override
			public void onClick(View widget) {
				onClick.run();
			}
		};
	}

	/**
	 * With a color of -1 the text keeps the link color.
	 */
	public static ClickSpan clickable(final Runnable onClick, final int color) {
		return new ClickSpan() {
			@Override
			public void onClick(View widget) {
				onClick.run();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				if (color != -1) {
					ds.setColor(color);
				}
			}
		};
	}

	public static StyleSpan newBoldSpan() {
		return new StyleSpan(Typeface.BOLD);
	}

	public static ForegroundColorSpan foregroundColorSpan(int color) {
		return new ForegroundColorSpan(color);
	}

	public static CharSequence bold(CharSequence text) {
		SpannableString s = new SpannableString(text);
		s.setSpan(newBoldSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static CharSequence bold(String text) {
		return bold((CharSequence) text);
	}

	public static CharSequence boldText(CharSequence text) {
		return bold(text);
	}

	public static SpannableString toSpannable(CharSequence text) {
		return new SpannableString(text);
	}

	/**
	 * HTML (as stored for signatures) read into styled text.
	 */
	public static Spannable toSpannable(String html) {
		return new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
	}

	/**
	 * Styled text written as HTML, the form toSpannable(String) reads.
	 */
	public static String fromSpanned(Spanned text) {
		return Html.toHtml(text);
	}

	public static CharSequence format(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}

	public static String asString(CharSequence text) {
		return text == null ? null : text.toString();
	}

	/**
	 * Puts the span over every occurrence of the placeholder; a text without one gets the
	 * placeholder appended first.
	 */
	public static void replaceSpans(SpannableStringBuilder text, String placeholder, Object span) {
		if (text.toString().indexOf(placeholder) < 0) {
			text.append(placeholder);
		}
		int index = text.toString().indexOf(placeholder);
		while (index >= 0) {
			text.setSpan(span, index, index + placeholder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = text.toString().indexOf(placeholder, index + placeholder.length());
		}
	}

	/**
	 * Drops the spans that cover no text.
	 */
	public static void normalize(Spannable text) {
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			if (text.getSpanStart(span) == text.getSpanEnd(span)) {
				text.removeSpan(span);
			}
		}
	}

	public static SpanRange<Object> getRange(Spanned text, Object span) {
		return new SpanRange<Object>(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
	}

	public static <T> List<SpanRange<T>> getSpans(Spanned text, Class<T> type) {
		List<SpanRange<T>> ranges = new ArrayList<SpanRange<T>>();
		for (T span : text.getSpans(0, text.length(), type)) {
			ranges.add(new SpanRange<T>(span, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span)));
		}
		return ranges;
	}

	/**
	 * The spans of any of the types, in the order the text gives them.
	 */
	public static List<SpanRange> getSpanRanges(Spanned text, Class<?>... types) {
		List<SpanRange> ranges = new ArrayList<SpanRange>();
		for (Object span : text.getSpans(0, text.length(), Object.class)) {
			for (Class<?> type : types) {
				if (type.isInstance(span)) {
					ranges.add(getRange(text, span));
					break;
				}
			}
		}
		return ranges;
	}

	public static List<SpanRange> findSpans(Spanned text, Class<?>[] types) {
		return getSpanRanges(text, types);
	}

	/**
	 * The first span of the type; null when there is none.
	 */
	public static SpanRange findSpanRange(Spanned text, Class<?> type) {
		List<SpanRange> ranges = getSpanRanges(text, type);
		return ranges.isEmpty() ? null : ranges.get(0);
	}

	public static void traceSpans(Spanned text) {
		for (SpanRange range : getSpanRanges(text, Object.class)) {
			Track.me("Editor", "%s [%d, %d) flags %d", range.span, range.start, range.end, range.flags);
		}
	}
}
