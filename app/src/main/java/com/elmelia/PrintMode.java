/*
 * fromValue indexes values() by the number, so each value must equal its declaration position.
 */
package com.elmelia;

public enum PrintMode {
	Ask(0), AndroidPrinting(1), ThirdParty(2);

	public static PrintMode fromValue(int value) {
		return PrintMode.values()[value];
	}

	public int getValue() {
		return value;
	}

	PrintMode(int value) {
		this.value = value;
	}

	int value;

}
