package com.jalnetor.editor.spans;

/**
 * One format of the rich editor (bold, underline, colour, ...): makes a new span of it, and tells
 * whether a span with the given flags is of it.
 */
public interface SpanToggle {
	Object create();

	boolean matches(Object span, int flags);
}
