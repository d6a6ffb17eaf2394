package com.jalnetor.commons.spans;

/**
 * A span attached to a text, with where it starts and ends and its flags.
 */
public class SpanRange<T> {

	public T span;
	public int start;
	public int end;
	public int flags;

	public SpanRange(T span, int start, int end, int flags) {
		this.span = span;
		this.start = start;
		this.end = end;
		this.flags = flags;
	}
}
