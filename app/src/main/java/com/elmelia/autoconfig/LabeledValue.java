/*
 * Wraps a string; toString appends " -> " and the value to the default Object text.
 */
package com.elmelia.autoconfig;

public class LabeledValue {

	private String value;

	public LabeledValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return super.toString() + " -> " + value;
	}
}
