/*
 * Plain data row holding an int count and a string name as public mutable fields.
 */
package com.elmelia.offline2;

public class IndexedNameRow {
	public int count;
	public String name;
}
