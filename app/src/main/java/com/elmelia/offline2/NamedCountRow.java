/*
 * Plain data row holding an int version and a string folder as public mutable fields.
 */
package com.elmelia.offline2;

public class NamedCountRow {
	public int version;
	public String folder;
}
