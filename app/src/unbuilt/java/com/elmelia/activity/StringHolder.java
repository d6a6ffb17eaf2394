/*
 * Plain mutable holder for a single string, with no behavior.
 */
package com.elmelia.activity;

class StringHolder {
	public String text;
}
