/*
 * Pairs a display name with an integer value.
 */
package com.elmelia.preferences;

class NameValue {
	public String name;
	public int value;
}
