/*
 * Plain data row holding an email string and a path string as public mutable fields.
 */
package com.elmelia.offline2;

public class EmailPathRow {
	public String email;
	public String path;
}
