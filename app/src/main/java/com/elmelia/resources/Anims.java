package com.elmelia.resources;

/*
 * Helper class that contains Android XML resources identifiers,
 * which are aapt-generated R.java file inside project R.anim class.
 */

public final class Anims {
	/**
	 * Must equal the generated R.anim value; callers copy it in at compile time.
	 */
	public static final int widget_anim_overflow = 2130968576;
}
