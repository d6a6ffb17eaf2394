/*
 * Holds two shared, mutable theme instances, light and dark, each with background, list and text
 * style groups. The static block fills fixed colour defaults, and initialize() then layers user
 * preferences on both: text sizes, bold, dividers, highlight and checkbox placement, plus colour
 * overrides. Every getter runs initialize() the first time, and getTheme picks the instance by
 * whether the context uses a dark theme. Because the same objects are mutated, callers already
 * holding a theme see the effects of later initialize() calls.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.Color;

import com.elmelia.ThemeHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

public class MessagesListTheme {

	public static boolean enabled = false;

	/**
	 * Shared by all callers; the fields are public and mutable.
	 */
	private static final MessagesListTheme lightTheme = new MessagesListTheme();
	private static final MessagesListTheme darkTheme = new MessagesListTheme();

	public ListColorPair colors = new ListColorPair();

	public static class ListColorPair {
		public int backgroundColor;
		public int selectedBackground;
	}

	public ListStyle listStyle = new ListStyle();

	public static class ListStyle {
		public int primaryColor;
		public int secondaryColor;
		public int selectedColor;
		public int unreadColor;
		public int readColor;
		public int dateColor;
		public int dividerColor;
		public int highlightColor;
		public int shadowColor;
		public boolean unusedFlag;
		public boolean highlightUnread;
		public int boldMode;
		public int dividersMode;
		public boolean checkBoxesOnLeftSide;
		public boolean visible = true;
		public boolean pending;

		/**
		 * These defaults stay in effect until initialize() applies the size preference.
		 */
		public int titleSize = 22;
		public int subjectSize = 14;
		public int snippetSize = 14;
	}

	public ListTextStyle textStyle = new ListTextStyle();

	public static class ListTextStyle {
		public int baseTextColor;
		public int titleColor;
		public int senderColor;
		public int senderReadColor;
		public int snippetColor;
		public int timeColor;
		public int attachColor;
		public int errorColor;
		public int starColor;
		public int accentColor;
		public int headerTextColor;
		public int selectedColor;
		public int spamColor;
		public int counterColor;
		public int headerColor;
		public int translucentColor;
		public int translucentStrong;
		public int translucentWeak;
		public int headerDividerColor;

		public int largeSize = 24;
		public int mediumSize = 16;
		public int smallSize = 14;
		public int captionSize = 14;
	}

	/**
	 * Set only at the end of initialize(), so a throw from an unknown size mode leaves it false
	 * and the next getter tries again.
	 */
	private static boolean initialized = false;

	static {
		// Colour defaults only; sizes and preference-driven values come from initialize().
		// darkTheme's accentColor is never assigned here or in initialize(), so it keeps the int
		// default.
		darkTheme.colors.backgroundColor = 0xFF303030;
		darkTheme.colors.selectedBackground = 0xFF202020;

		lightTheme.colors.backgroundColor = 0xFFe0e0e0;
		lightTheme.colors.selectedBackground = 0xFFffffff;

		// defaults
		darkTheme.listStyle.primaryColor = Color.rgb(155, 155, 155);
		darkTheme.listStyle.secondaryColor = 0xFF444444;
		darkTheme.listStyle.selectedColor = 0xFFffffff;
		darkTheme.listStyle.unreadColor = 0xFFEEEEEE ;
		darkTheme.listStyle.readColor = 0xFFffffff;
		darkTheme.listStyle.dateColor = 0xFFBEBEBE;
		darkTheme.listStyle.dividerColor = 0xFF313131;
		darkTheme.listStyle.highlightColor = 0xFF282828;
		darkTheme.listStyle.shadowColor = 0xFF000000;

		lightTheme.listStyle.primaryColor = Color.rgb(100, 100, 100);
		lightTheme.listStyle.secondaryColor = 0xFFBBBBBB;
		lightTheme.listStyle.selectedColor = 0xFF000000;
		lightTheme.listStyle.unreadColor = 0xFF111111;
		lightTheme.listStyle.readColor = 0xFF3A3A3A;
		lightTheme.listStyle.dateColor = 0xFF3A3A3A;
		lightTheme.listStyle.dividerColor = 0xFFe0e0e0;
		lightTheme.listStyle.highlightColor = 0xFFEBEBEB;
		lightTheme.listStyle.shadowColor = 0xFFFFFFFF;

		darkTheme.textStyle.baseTextColor = Color.rgb(255, 255, 255);
		darkTheme.textStyle.titleColor = 0xFF000000;
		darkTheme.textStyle.senderColor = 0xFF888888;
		darkTheme.textStyle.senderReadColor = 0xFFEEEEEE;
		darkTheme.textStyle.snippetColor = 0xFF666666;
		darkTheme.textStyle.timeColor = 0xFF666666;
		darkTheme.textStyle.attachColor = 0xFFFFFFFF;
		darkTheme.textStyle.errorColor = 0xFF808080;
		darkTheme.textStyle.starColor = 0xFFFFFFFF;
		darkTheme.textStyle.translucentColor = 0x20FFFFFF;
		darkTheme.textStyle.headerColor = 0xFFEEEEEE;
		darkTheme.textStyle.translucentStrong = 0x10FFFFFF;
		darkTheme.textStyle.translucentWeak = 0x20FFFFFF;
		darkTheme.textStyle.headerTextColor = 0xffeeeeee;
		darkTheme.textStyle.headerDividerColor = 0xff888888;
		darkTheme.textStyle.selectedColor = 0xFFffffff;
		darkTheme.textStyle.counterColor = 0xFFD0D0D0;
		darkTheme.textStyle.spamColor = 0xFF000000;

		lightTheme.textStyle.baseTextColor = Color.rgb(0, 0, 0);
		lightTheme.textStyle.titleColor = 0xFF000000;
		lightTheme.textStyle.senderColor = 0xFF777777;
		lightTheme.textStyle.senderReadColor = 0xFF111111;
		lightTheme.textStyle.snippetColor = 0xFF999999;
		lightTheme.textStyle.timeColor = 0xFF999999;
		lightTheme.textStyle.attachColor = 0xFF000000;
		lightTheme.textStyle.errorColor = 0xFF808080;
		lightTheme.textStyle.starColor = 0xFF000000;
		lightTheme.textStyle.translucentColor = 0x21000000;
		lightTheme.textStyle.headerColor = 0xFF111111;
		lightTheme.textStyle.translucentStrong = 0x11000000;
		lightTheme.textStyle.translucentWeak = 0x21000000;
		lightTheme.textStyle.headerTextColor = 0xFF111111;
		lightTheme.textStyle.headerDividerColor = 0xff777777;
		lightTheme.textStyle.selectedColor = 0xFFf4f4f4;
		lightTheme.textStyle.accentColor = 0xFFe0e0e0;
		lightTheme.textStyle.counterColor = 0xFF000000;
		lightTheme.textStyle.spamColor = 0xFFFFFFFF;
	}

	/**
	 * Derives a colour through AppHelper.invertColor; it is used only to build the light divider
	 * from the dark one.
	 */
	private static int resolveColor(int color) {
		return AppHelper.invertColor(color);
	}

	public static MessagesListTheme getLightTheme() {
		if (!initialized) {
			initialize();
		}

		return lightTheme;
	}

	/**
	 * Selects the instance before initializing, which still works because initialize() mutates
	 * that same object, so the returned theme is already initialized.
	 */
	public static MessagesListTheme getTheme(Context context) {
		MessagesListTheme theme;

		theme = selectByTheme(context, darkTheme, lightTheme);

		if (!initialized) {
			initialize();
			return theme;
		}
		return theme;
	}

	private static <T> T selectByTheme(Context context, T dark, T light) {
		return choose(ThemeHelper.isDarkTheme(context), dark, light);
	}

	/**
	 * Returns mode0 when dark is true and mode1 otherwise.
	 */
	private static <T> T choose(boolean dark, T mode0, T mode1) {
		return !dark ? mode1 : mode0;
	}

	/**
	 * Maps size modes 0 to 4 to a title size and a second size used for both subject and snippet;
	 * mode 2, for example, gives a title of 18 and subject and snippet of 14. Any other mode
	 * throws.
	 */
	private static void applySizeMode(MessagesListTheme messagesListTheme, int sizeMode) {
		if (sizeMode == 0) {
			setTextSizes(messagesListTheme, 22, 18);
		} else if (sizeMode == 1) {
			setTextSizes(messagesListTheme, 22, 14);
		} else if (sizeMode == 2) {
			setTextSizes(messagesListTheme, 18, 14);
		} else if (sizeMode == 3) {
			setTextSizes(messagesListTheme, 18, 12);
		} else if (sizeMode == 4) {
			setTextSizes(messagesListTheme, 14, 12);
		} else {
			throw new RuntimeException("Unepected " + sizeMode);
		}
	}

	/**
	 * The subjectSize argument goes to titleSize, and snippetSize fills both subjectSize and
	 * snippetSize.
	 */
	private static void setTextSizes(MessagesListTheme messagesListTheme, int subjectSize, int snippetSize) {
		messagesListTheme.listStyle.titleSize = subjectSize;
		messagesListTheme.listStyle.subjectSize = snippetSize;
		messagesListTheme.listStyle.snippetSize = snippetSize;
	}

	public static ListTextStyle getTextStyle(Context context) {
		return getTheme(context).textStyle;
	}

	public static MessagesListTheme getDarkTheme() {
		if (!initialized) {
			initialize();
		}

		return darkTheme;
	}

	public static ListStyle getListStyle(Context context) {
		return getTheme(context).listStyle;
	}

	/**
	 * Can be called again to reapply the current preferences. Size modes are applied first, so a
	 * bad mode throws before anything else changes. titleColor, selectedColor and the light
	 * accentColor are reset to their defaults each time, so turning invertMailColors off undoes an
	 * earlier inversion.
	 */
	public static void initialize() {
		Preferences p = Preferences.get();

		applySizeMode(lightTheme, p.sizeMode);
		applySizeMode(darkTheme, p.sizeMode);

		initDefaults(lightTheme, p);
		initDefaults(darkTheme, p);

		lightTheme.textStyle.titleColor = 0xFF000000;
		darkTheme.textStyle.titleColor = 0xFF000000;

		lightTheme.textStyle.selectedColor = 0xFFf4f4f4;
		darkTheme.textStyle.selectedColor = 0xFFffffff;

		lightTheme.textStyle.accentColor = 0xFFe0e0e0;

		if (p.invertMailColors) {
			darkTheme.textStyle.titleColor = 0xFFACACAC;
			darkTheme.textStyle.selectedColor = 0xFF202020;
		}

		// Modes 1 to 3 set the dark divider; any other mode keeps the value it last held, from the
		// static defaults or an earlier call. The light divider is always derived from the dark
		// one through resolveColor.
		if (p.dividersMode == 1) {
			darkTheme.listStyle.dividerColor = 0xFF313131;
		} else if (p.dividersMode == 2) {
			darkTheme.listStyle.dividerColor = 0xFF616161;
		} else if (p.dividersMode == 3) {
			darkTheme.listStyle.dividerColor = 0xFFA1A1A1;
		}

		lightTheme.listStyle.dividerColor = resolveColor(darkTheme.listStyle.dividerColor);

		initialized = true;
	}

	/**
	 * Copies the style preferences that are identical for both themes.
	 */
	private static void initDefaults(MessagesListTheme mt, Preferences p) {
		mt.listStyle.boldMode = p.boldMode;
		mt.listStyle.dividersMode = p.dividersMode;
		mt.listStyle.highlightUnread = p.highlightUnread;
		mt.listStyle.checkBoxesOnLeftSide = p.checkBoxesOnLeftSide;
	}

	/**
	 * Read from preferences on each call rather than stored with the theme, so it is the same for
	 * light and dark.
	 */
	public int getSubjectColor() {
		return Preferences.get().subjectColor;
	}
}
