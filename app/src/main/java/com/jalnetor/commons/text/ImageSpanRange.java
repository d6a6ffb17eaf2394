package com.jalnetor.commons.text;

import com.jalnetor.commons.spans.SpanRange;

/**
 * A span of a text (an image span, where the callers look for one) with its range and flags.
 */
public class ImageSpanRange extends SpanRange<Object> {

	public ImageSpanRange(Object span, int start, int end, int flags) {
		super(span, start, end, flags);
	}
}
