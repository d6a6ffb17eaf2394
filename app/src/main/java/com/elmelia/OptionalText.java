/*
 * Wraps a possibly null string; the no-argument constructor leaves it unset, so isNull is true.
 */
package com.elmelia;

public class OptionalText {

	public OptionalText() {

	}

	public OptionalText(String text) {
		this.text = text;
	}

	public boolean isNull() {
		return text == null;
	}

	public boolean isSet() {
		return text != null;
	}

	public CharSequence getText() {
		return text;
	}

	private String text;
}
