/*
 * Pairs a label string with an int value, both in public, mutable fields.
 */
package com.elmelia.preferences;

public class Option {
	public String label;
	public int value;

	Option(String label, int value) {
		this.label = label;
		this.value = value;
	}
}
