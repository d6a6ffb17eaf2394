package com.elmelia;

/**
 * Style ids of the app's themes, as MdActivity applies them: the dark or light base style, then
 * its extras.
 */
public class ThemeIds {
	public static class Styles {
		public static final int dark = R.style.Md_Dark;
		public static final int light = R.style.Md_Light;
		public static final int darkExtras = R.style.DarkTheme_Icons;
		public static final int lightExtras = R.style.LightTheme_Icons;
	}
}
