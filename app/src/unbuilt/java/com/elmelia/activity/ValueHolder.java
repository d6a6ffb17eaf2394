/*
 * Plain mutable holder for a single string value, with no behavior.
 */
package com.elmelia.activity;

class ValueHolder {
	public String value;
}
