package com.jalnetor;

/**
 * The theme the library's screens (the file browser) take; the app sets it to its own.
 */
public class AppTheme {
	public static int theme = R.style.Commons_Base_Light;
}
