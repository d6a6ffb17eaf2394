/*
 * Plain mutable holder for three strings, with no behavior of its own.
 */
package com.elmelia.activity;

class StringsHolder {
	public String first;
	public String second;
	public String third;
}
