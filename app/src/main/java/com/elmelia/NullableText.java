/*
 * Holds an optional string. Only null counts as empty, so "" still reports isNotEmpty.
 */
package com.elmelia;

public class NullableText {
	public NullableText() {
	}

	public NullableText(String text) {
		this.text = text;
	}

	private String text;

	public boolean isEmpty() {
		return text == null;
	}

	public boolean isNotEmpty() {
		return text != null;
	}

	public CharSequence getText() {
		return text;
	}
}
