package com.elmelia.resources;

/*
 * Helper class that contains Android XML resources identifiers,
 * which are aapt-generated R.java file inside project R.integer class.
 */

public final class Integers {
	/**
	 * These identify integer resources, not the integers themselves. Read the actual value through
	 * the app's Resources before use.
	 */
	public static final int default_circle_indicator_snap = 2131558401;
	public static final int default_line_indicator_centered = 2131558402;
	public static final int default_underline_indicator_fades = 2131558404;
	public static final int default_title_indicator_selected_bold = 2131558403;
	public static final int default_circle_indicator_centered = 2131558400;
}
