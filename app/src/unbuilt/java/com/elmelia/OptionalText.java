/*
 * Holds text that may be absent; only a null text counts as empty.
 */
package com.elmelia;

public class OptionalText {
	private String text;

	public OptionalText() {
	}

	public OptionalText(String text) {
		this.text = text;
	}

	public boolean isEmpty() {
		return text == null;
	}

	public boolean isSet() {
		return text != null;
	}

	public CharSequence getText() {
		return text;
	}

}
