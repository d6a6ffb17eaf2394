package com.jalnetor.editor.spans;

/**
 * Marks a span as formatting set by the editor.
 */
public interface FormatSpan {
}
