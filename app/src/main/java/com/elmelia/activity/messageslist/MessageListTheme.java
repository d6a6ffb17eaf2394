/*
 * Keeps two shared palettes, one light and one dark, and picks one by the saved theme id. A static
 * initializer fills their fixed colours. reload then copies display preferences into both
 * palettes, sets text sizes from the size mode and derives the divider colours. Every accessor
 * calls reload on first use. The palettes are static and mutable, so a later reload changes the
 * objects that earlier callers already hold.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.Color;

import com.elmelia.R;
import com.elmelia.ThemeManager;
import com.elmelia.preferences.Preferences;
import com.elmelia.helpers.AppHelper;

public class MessageListTheme {

	/**
	 * Set only at the end of reload, so a reload that throws, for example on an unknown size mode,
	 * leaves it false and the next accessor tries again.
	 */
	private static boolean initialized;
	public static boolean dirty = false;
	/** When set, a scroll view brings a child that takes focus on screen (YScrollView). */
	public static boolean allowAutoScroll;
	/**
	 * Both palettes are created once when the class loads and are handed out directly by the
	 * accessors, never copied.
	 */
	private static final MessageListTheme darkTheme = new MessageListTheme();
	private static final MessageListTheme lightTheme = new MessageListTheme();

	static {
		lightTheme.colors.backgroundColor = Color.rgb(238, 238, 238);
		lightTheme.colors.textColor = Color.DKGRAY;
		lightTheme.colors.dimColor = Color.rgb(155, 155, 155);
		lightTheme.colors.secondaryTextColor = Color.DKGRAY;
		lightTheme.colors.baseColor = Color.WHITE;
		lightTheme.colors.panelColor = 0xffeeeeee;
		lightTheme.colors.borderColor = 0xffaaaaaa;
		lightTheme.colors.mutedColor = 0xff606060;
		// reload replaces this default when dividersMode is 1, 2 or 3; other modes keep it.
		lightTheme.colors.dividerColor = 0xff313131;
		lightTheme.colors.strongColor = 0xff202020;
		lightTheme.colors.subjectColor = 0xff202020;

		darkTheme.colors.backgroundColor = Color.rgb(17, 17, 17);
		darkTheme.colors.textColor = 0xffbbbbbb;
		darkTheme.colors.dimColor = Color.rgb(100, 100, 100);
		darkTheme.colors.secondaryTextColor = 0xffbbbbbb;
		darkTheme.colors.baseColor = Color.BLACK;
		darkTheme.colors.panelColor = 0xff111111;
		darkTheme.colors.borderColor = 0xff555555;

		darkTheme.colors.mutedColor = 0xff9f9f9f;
		// Every accessor reloads before its first return, and reload always overwrites this value
		// with one derived from the light divider, so callers never see this one.
		darkTheme.colors.dividerColor = 0xffe0e0e0;
		darkTheme.colors.strongColor = 0xffebebeb;
		darkTheme.colors.subjectColor = 0xffebebeb;

		lightTheme.rowColors.backgroundColor = Color.rgb(255, 255, 255);
		lightTheme.rowColors.shadeColor = Color.BLACK;
		lightTheme.rowColors.dateColor = Color.GRAY;
		lightTheme.rowColors.alternateBackgroundColor = 0xffeeeeee;
		lightTheme.rowColors.senderColor = 0xff666666;
		lightTheme.rowColors.previewColor = 0xff666666;
		lightTheme.rowColors.checkedTextColor = 0xffffffff;
		lightTheme.rowColors.countColor = 0xff808080;
		lightTheme.rowColors.cardColor = 0xffffffff;
		// Colour ints are ARGB, so the low top bytes here, such as 0x20 and 0x10, make these
		// overlays mostly transparent.
		lightTheme.rowColors.pressedColor = 0x20ffffff;
		lightTheme.rowColors.headerColor = 0xffeeeeee;
		lightTheme.rowColors.focusedColor = 0x10ffffff;
		lightTheme.rowColors.selectedColor = 0x20ffffff;
		lightTheme.rowColors.groupColor = 0xffeeeeee;
		lightTheme.rowColors.groupTextColor = 0xff888888;
		lightTheme.rowColors.checkboxColor = 0xffffffff;
		lightTheme.rowColors.separatorColor = 0xffd0d0d0;
		lightTheme.rowColors.titleColor = Color.BLACK;

		darkTheme.rowColors.backgroundColor = Color.rgb(0, 0, 0);
		darkTheme.rowColors.shadeColor = Color.BLACK;
		darkTheme.rowColors.dateColor = 0xff777777;
		darkTheme.rowColors.alternateBackgroundColor = 0xff111111;
		darkTheme.rowColors.senderColor = 0xff999999;
		darkTheme.rowColors.previewColor = 0xff999999;

		darkTheme.rowColors.checkedTextColor = 0xff000000;
		darkTheme.rowColors.countColor = 0xff808080;
		darkTheme.rowColors.cardColor = 0xff000000;
		darkTheme.rowColors.pressedColor = 0x21000000;
		darkTheme.rowColors.headerColor = 0xff111111;
		darkTheme.rowColors.focusedColor = 0x11000000;
		darkTheme.rowColors.selectedColor = 0x21000000;
		darkTheme.rowColors.groupColor = 0xff111111;
		darkTheme.rowColors.groupTextColor = 0xff777777;
		darkTheme.rowColors.checkboxColor = 0xfff4f4f4;
		// Only the dark palette sets checkboxBorderColor; the light one keeps whatever RowColors
		// starts with.
		darkTheme.rowColors.checkboxBorderColor = 0xffe0e0e0;
		darkTheme.rowColors.separatorColor = 0xff000000;
		darkTheme.rowColors.titleColor = Color.WHITE;
	}

	/**
	 * Reads the saved theme id and delegates. Only the black and light style ids are accepted, and
	 * any other id throws.
	 */
	private static <T> T selectForTheme(Context context, T lightValue, T darkValue) {
		int theme = ThemeManager.getSavedThemeId(context);

		return selectForTheme(theme, lightValue, darkValue);
	}

	private static <T> T selectForTheme(int theme, T lightValue, T darkValue) {
		T value;
		if (theme == R.style.MyTheme_Black) {
			value = darkValue;
		} else if (theme == R.style.MyTheme_Light) {
			value = lightValue;
		} else {
			throw new RuntimeException("Unexpected theme: " + theme);
		}
		return value;
	}

	public static MessageListTheme get(Context context) {
		// The theme is chosen before the lazy reload, so an unexpected theme id throws without
		// reloading.
		MessageListTheme theme = selectForTheme(context, lightTheme, darkTheme);

		if (!initialized) {
			reload();
		}

		return theme;
	}

	/**
	 * Unlike get, this and getLightTheme ignore the saved theme and always return the named
	 * palette.
	 */
	public static MessageListTheme getDarkTheme() {
		if (!initialized) {
			reload();
		}

		return darkTheme;
	}

	public static MessageListTheme getLightTheme() {
		if (!initialized) {
			reload();
		}

		return lightTheme;
	}

	/**
	 * This and getColors go through get, so they also trigger the first reload and throw on an
	 * unknown theme id.
	 */
	public static RowColors getRowColors(Context context) {
		return get(context).rowColors;
	}

	public static MessageListStyle getColors(Context context) {
		return get(context).colors;
	}

	public MessageListStyle colors = new MessageListStyle();

	public RowColors rowColors = new RowColors();

	/**
	 * Public and unguarded apart from the first-use check, so calling it again pushes changed
	 * preferences into both palettes.
	 */
	public static void reload() {
		Preferences copy = Preferences.loadCopy();

		// The size mode is applied first. A mode outside 0 to 4 throws here, before any other
		// preference is copied and before initialized is set.
		applySizeMode(darkTheme, copy.sizeMode);
		applySizeMode(lightTheme, copy.sizeMode);

		darkTheme.colors.boldMode = copy.boldMode;
		darkTheme.colors.dividersMode = copy.dividersMode;
		darkTheme.colors.oldCheckboxes = copy.oldCheckboxes;
		darkTheme.colors.highlightUnread = copy.highlightUnread;
		darkTheme.colors.checkBoxesOnLeftSide = copy.checkBoxesOnLeftSide;

		lightTheme.colors.boldMode = copy.boldMode;
		lightTheme.colors.dividersMode = copy.dividersMode;
		lightTheme.colors.oldCheckboxes = copy.oldCheckboxes;
		lightTheme.colors.highlightUnread = copy.highlightUnread;
		lightTheme.colors.checkBoxesOnLeftSide = copy.checkBoxesOnLeftSide;

		// Only modes 1, 2 and 3 change the light divider. Any other value keeps the current one,
		// which is the initializer's value or the one set by the last reload.
		if (copy.dividersMode == 1) {
			lightTheme.colors.dividerColor = 0xff313131;
		} else if (copy.dividersMode == 2) {
			lightTheme.colors.dividerColor = 0xff616161;
		} else if (copy.dividersMode == 3) {
			lightTheme.colors.dividerColor = 0xffa1a1a1;
		}

		// The dark divider is always derived from the light one by inversion, so the two change
		// together.
		darkTheme.colors.dividerColor = toDarkColor(lightTheme.colors.dividerColor);

		initialized = true;
	}

	private static int toDarkColor(int color) {
		return AppHelper.invertColor(color);
	}

	/**
	 * Mode 2, for example, gives 18 for title and subject and 14 for text, small text and sender;
	 * each mode yields just two distinct sizes.
	 */
	private static void applySizeMode(MessageListTheme res, int modeIndex) {
		if (modeIndex == 0) {
			setTextSizes(res, 22, 18);
		} else if (modeIndex == 1) {
			setTextSizes(res, 22, 14);
		} else if (modeIndex == 2) {
			setTextSizes(res, 18, 14);
		} else if (modeIndex == 3) {
			setTextSizes(res, 18, 12);
		} else if (modeIndex == 4) {
			setTextSizes(res, 14, 12);
		} else {
			throw new RuntimeException("Unepected " + modeIndex);
		}
	}

	private static void setTextSizes(MessageListTheme res, int h1, int h2) {
		res.colors.titleSize = h1;
		res.colors.textSize = h2;
		res.colors.smallTextSize = h2;
		res.colors.subjectTextSize = h1;
		res.colors.senderTextSize = h2;
	}

	/**
	 * Takes the colour from Preferences.loadCopy rather than from this palette, so the light and
	 * dark palettes return the same value.
	 */
	public int getSubjectColor() {
		Preferences copy = Preferences.loadCopy();
		return copy.subjectColor;
	}
}
