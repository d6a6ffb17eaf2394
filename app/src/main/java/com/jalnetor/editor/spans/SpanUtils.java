/*
 * Range helpers over Android Spannable text, used by the editor's formatting commands. Lookups
 * fetch every span overlapping a range and filter it either through SpanToggle.matches, which also
 * sees the span's flags, or by class. applyStyle merges a new StyleSpan with the style spans it
 * overlaps. removeMatching and removeSpansOfClasses hand the spans they find to adjustSpans, which
 * deletes, trims or splits each one so that none of it stays inside the range. coversRange decides
 * whether a set of spans leaves no gap over a range.
 */
package com.jalnetor.editor.spans;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.jalnetor.commons.utils.IntUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

public class SpanUtils {

	protected static StyleSpan createStyleSpan(int style) {
		return new StyleSpan(style);
	}

	/**
	 * Collects the spans overlapping start..end that at least one toggle accepts; with no toggles
	 * the list stays empty.
	 */
	public static List<Object> getSpansMatching(Spannable source, int start, int end, SpanToggle... toggles) {
		List<Object> spans = newArrayList();
		Object[] spanObjects = source.getSpans(start, end, Object.class);
		for (Object span : spanObjects) {
			int flags = source.getSpanFlags(span);
			if (matchesAny(span, flags, toggles))
				spans.add(span);
		}
		return spans;
	}

	/**
	 * Same filter, but by class: a span is kept if it is an instance of any given class,
	 * subclasses included.
	 */
	public static List<Object> getSpansOfClassesInRange(Spanned source, int start, int end, Class<?>... toggles) {
		List<Object> spans = newArrayList();
		Object[] spanObjects = source.getSpans(start, end, Object.class);
		for (Object span : spanObjects) {
			if (isInstanceOfAny(span, toggles))
				spans.add(span);
		}
		return spans;
	}

	public static List<Object> getSpansOfClasses(Spanned source, Class<?>... toggles) {
		return getSpansOfClassesInRange(source, 0, source.length(), toggles);
	}

	/**
	 * Every StyleSpan overlapping the range is removed, whatever its style, and the new span is
	 * set over the union. Example: spans at 2..5 and 8..12, with 4..9 applied, give one span over
	 * 2..12.
	 */
	public static void applyStyle(Spannable source, int start, int end, StyleSpan style) {
		Object[] filtered = source.getSpans(start, end, StyleSpan.class);
		if (filtered.length != 0) {
			start = Math.min(start, minSpanStart(source, filtered));
			end = Math.max(end, maxSpanEnd(source, filtered));
		}
		removeSpans(source, filtered);
		com.jalnetor.commons.spans.SpanUtils.setSpan(source, style, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	public static <T> void removeSpansOfClassInRange(Spannable source, int start, int end, Class<T> class1) {
		T[] sourceSpans = source.getSpans(start, end, class1);
		for (T span : sourceSpans)
			source.removeSpan(span);
	}

	/**
	 * Runs one pass per class, so each class's spans are cut out of start..end separately by
	 * adjustSpans.
	 */
	public static void removeSpansOfClasses(Spannable source, int start, int end, Class<?>... classes) {
		for (int i = 0, count = classes.length; i < count; ++i) {
			List<Object> spans0 = getSpansOfClassesInRange(source, start, end, classes[i]);
			adjustSpans(source, spans0, start, end);
		}
	}

	public static <T> void removeAllSpansOfClass(Spannable source, Class<T> class1) {
		removeSpansOfClassInRange(source, 0, source.length(), class1);
	}

	public static void removeSpans(Spannable source, Object[] filtered) {
		for (Object span : filtered)
			source.removeSpan(span);
	}

	/**
	 * True only when the matching spans, taken together, cover start..end without a gap; if none
	 * are found the result is false.
	 */
	public static boolean hasSpanMatching(Spannable source, int start, int end, SpanToggle toggle) {
		List<Object> focusSpans = getSpansMatching(source, start, end, toggle);
		return coversRange(source, focusSpans, start, end);
	}

	// True when a matching span at the position starts somewhere else.
	public static boolean hasSpanAt(Spannable source, int start, SpanToggle toggle) {
		boolean applied = false;
		List<Object> matches = getSpansMatching(source, start, start, toggle);
		for (Object span : matches) {
			int spanStart = source.getSpanStart(span);
			if (spanStart != start) {
				applied = true;
				break;
			}
		}
		return applied;
	}

	public static boolean isClearingSpan(Spannable source, Object span) {
		int flags = source.getSpanFlags(span);
		return isClearing(flags);
	}

	/**
	 * Android reports -1 as the start of a span that is not attached to this text.
	 */
	public static boolean isAttached(Spanned source, Object h) {
		return source.getSpanStart(h) != -1;
	}

	/**
	 * Here flags is a Typeface style mask, not span flags.
	 */
	static boolean matchesStyleFlags(Object span, int flags) {
		if (!(span instanceof StyleSpan))
			return false;
		StyleSpan styleSpan = (StyleSpan) span;
		return (flags & styleSpan.getStyle()) != 0;
	}

	private static boolean matchesAny(Object span, int flags, SpanToggle... selectors) {
		boolean found = false;
		for (SpanToggle s : selectors) {
			if (s.matches(span, flags)) {
				found = true;
				break;
			}
		}
		return found;
	}

	private static boolean isInstanceOfAny(Object span, Class<?>... selectors) {
		boolean found = false;
		for (Class<?> s : selectors) {
			if (s.isInstance(span)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The cast throws ClassCastException when the sequence is not Spanned.
	 */
	public static Object[] getSpans(CharSequence subSequence) {
		Spanned spanned = (Spanned) subSequence;
		return spanned.getSpans(0, spanned.length(), Object.class);
	}

	/**
	 * Gives Integer.MAX_VALUE for an empty array; applyStyle calls it only with at least one span.
	 */
	private static int minSpanStart(Spannable source, Object[] filtered) {
		int sStart = Integer.MAX_VALUE;
		for (Object span : filtered)
			sStart = Math.min(sStart, source.getSpanStart(span));
		return sStart;
	}

	/**
	 * Looks up and cuts each toggle's spans in turn, so later lookups see the spans as earlier
	 * passes left them.
	 */
	public static void removeMatching(Spannable source, int start, int end, SpanToggle... selectors) {
		for (SpanToggle selector : selectors) {
			List<Object> spans = getSpansMatching(source, start, end, selector);
			adjustSpans(source, spans, start, end);
		}
	}

	/**
	 * Sorts the given list in place by span start. It then walks the list, keeping start as the
	 * first uncovered position; a span that begins after that position leaves a gap. Example:
	 * spans 0..4 and 3..8 over 1..7 move start to 4 and then 8, giving true. Spans 0..3 and 5..8
	 * stop because 3 < 5, giving false.
	 */
	public static boolean coversRange(final Spannable source, List<Object> spans, int start, int end) {
		if (spans.size() == 0)
			return false;
		Collections.sort(spans, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return IntUtils.compare(source.getSpanStart(o1), source.getSpanStart(o2));
			}
		});
		for (Object span : spans) {
			int s = source.getSpanStart(span);
			int e = source.getSpanEnd(span);
			if (start < s)
				return false;
			start = Math.max(start, e);
		}
		return start >= end;
	}

	/**
	 * Removes span coverage from start..end. A span inside the range is removed, one that sticks
	 * out on one side is moved to keep only its outside part, and one that reaches past both ends
	 * is split in two. Every moved or new piece gets SPAN_EXCLUSIVE_INCLUSIVE, whatever the
	 * original flags were.
	 */
	public static <T> void adjustSpans(Spannable source, List<T> spans, int start, int end) {
		for (T span : spans) {
			int s = source.getSpanStart(span), e = source.getSpanEnd(span);
			if (s >= start && e <= end) {
				source.removeSpan(span);
				continue;
			}
			if (s >= start && e > end) {
				int flags = end;
				com.jalnetor.commons.spans.SpanUtils.setSpan(source, span, flags, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				continue;
			}
			if (s < start && e <= end) {
				int flags = s;
				com.jalnetor.commons.spans.SpanUtils.setSpan(source, span, flags, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				continue;
			}
			if (s < start && e > end) {
				// Split case: for example, span 2..10 cut at 4..6 becomes 2..4 and 6..10. Copies
				// are rebuilt per type. Any StyleSpan subclass becomes a plain StyleSpan, other
				// types must match a listed class exactly, and an unlisted type throws.
				Class<? extends Object> class1 = span.getClass();
				Object a, b;
				if (span instanceof StyleSpan) {
					int styles = ((StyleSpan) span).getStyle();
					a = new StyleSpan(styles);
					b = new StyleSpan(styles);
				} else if (class1.equals(UnderlineSpan.class)) {
					a = new UnderlineSpan();
					b = new UnderlineSpan();
				} else if (class1.equals(ForegroundColorSpan.class)) {
					int color = ((ForegroundColorSpan) span).getForegroundColor();
					a = new ForegroundColorSpan(color);
					b = new ForegroundColorSpan(color);
				} else if (class1.equals(BackgroundColorSpan.class)) {
					int color = ((BackgroundColorSpan) span).getBackgroundColor();
					a = new BackgroundColorSpan(color);
					b = new BackgroundColorSpan(color);
				} else if (class1.equals(SubscriptSpan.class)) {
					a = new SubscriptSpan();
					b = new SubscriptSpan();
				} else if (class1.equals(SuperscriptSpan.class)) {
					a = new SuperscriptSpan();
					b = new SuperscriptSpan();
				} else if (class1.equals(AbsoluteSizeSpan.class)) {
					int size = ((AbsoluteSizeSpan) span).getSize();
					a = new AbsoluteSizeSpan(size);
					b = new AbsoluteSizeSpan(size);
				} else if (class1.equals(RelativeSizeSpan.class)) {
					float size = ((RelativeSizeSpan) span).getSizeChange();
					a = new RelativeSizeSpan(size);
					b = new RelativeSizeSpan(size);
				} else if (class1.equals(TypefaceSpan.class)) {
					String family = ((TypefaceSpan) span).getFamily();
					a = new TypefaceSpan(family);
					b = new TypefaceSpan(family);
				} else
					throw new RuntimeException("Unexpected style: " + span.getClass().getName());
				com.jalnetor.commons.spans.SpanUtils.setSpan(source, a, s, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				com.jalnetor.commons.spans.SpanUtils.setSpan(source, b, end, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				source.removeSpan(span);
			}
		}
	}

	public static boolean isClearing(int flags) {
		return (flags & 0x100) != 0;
	}

	/**
	 * Gives 0 for an empty array.
	 */
	private static int maxSpanEnd(Spannable source, Object[] filtered) {
		int eStart = 0;
		for (Object span : filtered)
			eStart = Math.max(eStart, source.getSpanEnd(span));
		return eStart;
	}
}
