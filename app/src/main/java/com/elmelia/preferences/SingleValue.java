/*
 * Wraps one mutable string value.
 */
package com.elmelia.preferences;

class SingleValue {
	public String value;
}
