package com.jalnetor.editor;

import android.text.Spanned;
import android.text.style.BulletSpan;

import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;

import java.util.List;

/**
 * Lines of the editor's text and the spans that cover whole lines (bullets).
 */
public class LineUtils {
	public static final Class<?>[] lineSpanClasses = { BulletSpan.class };

	public static List<SpanRange> getLineSpans(Spanned text) {
		return SpanUtils.getSpanRanges(text, lineSpanClasses);
	}

	/**
	 * The offset of the line break that ends the line holding offset, or the text's length on the
	 * last line.
	 */
	public static int lineEndOf(CharSequence text, int offset) {
		for (int pos = Math.max(offset, 0); pos < text.length(); pos++) {
			if (text.charAt(pos) == '\n') {
				return pos;
			}
		}
		return text.length();
	}
}
