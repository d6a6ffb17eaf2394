package com.elmelia.theme;

import android.content.res.TypedArray;

import com.viewpagerindicator.TabPageIndicator;

/**
 * The colours that views take from the current theme, set once per activity theme by init: the
 * accent of the chosen colour (1 Blue, 2 Green, 3 Grey, 4 Pink, 5 Purple, 6 Red, 7 Yellow,
 * 8 White) and the backgrounds and texts of the dark or light theme.
 */
public class ColorPalette {
	private static final int[] accents = { 0xff40c0e7, 0xff4caf50, 0xff9e9e9e, 0xffe91e63,
			0xff9c27b0, 0xfff44336, 0xffffc107, 0xffffffff };

	public static int accent = accents[0];
	public static int drawerBackground;
	public static int headerBackground;
	public static int syncTimeText;

	public static void init(boolean dark, int themeId) {
		accent = accents[themeId - 1];
		drawerBackground = dark ? 0xff212121 : 0xfffafafa;
		headerBackground = dark ? 0xff303030 : 0xffeeeeee;
		syncTimeText = dark ? 0xff9e9e9e : 0xff757575;
	}

	/**
	 * Tab titles in the theme's inverse text colour, as the folder names on the inverse dialog
	 * background behind them (ViewHelpers.setDialogBackground): no accent reads on both.
	 */
	public static void apply(TabPageIndicator indicator) {
		TypedArray a = indicator.getContext().obtainStyledAttributes(
				new int[] { android.R.attr.textColorPrimaryInverse });
		indicator.setTabTextColor(a.getColor(0, accent));
		a.recycle();
	}
}
