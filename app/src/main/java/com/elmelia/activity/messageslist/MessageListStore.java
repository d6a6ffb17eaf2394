/*
 * Hands out one of two static colour stores, chosen per call by whether the context uses a dark
 * theme. get fills both stores together through load, fill copies one theme's list and text styles
 * into a store's MessageListColors, and the shared loaded flag decides when that happens again.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;

import com.elmelia.ThemeHelper;
import com.elmelia.preferences.Preferences;

/**
 * One shared light and one shared dark store of the message list's colours, filled from
 * MessagesListTheme (the secondary text colour from MessageListTheme) on first use and again after
 * invalidate.
 */
public class MessageListStore {
	/**
	 * Set while the composer's progress dialog is up.
	 */
	public static boolean busy;

	private static final MessageListStore lightStore = new MessageListStore();
	private static final MessageListStore darkStore = new MessageListStore();
	/**
	 * Static and shared by both stores, so invalidate on either instance reloads both.
	 */
	private static boolean loaded;

	public MessageListColors colors = new MessageListColors();

	public static MessageListStore get(Context context) {
		if (!loaded) {
			load();
		}
		// The store is chosen on every call, so a theme switch returns the other store without
		// reloading.
		return ThemeHelper.isDarkTheme(context) ? darkStore : lightStore;
	}

	public static MessageListColors getColors(Context context) {
		return get(context).colors;
	}

	/**
	 * The next get reads the themes and preferences again.
	 */
	public void invalidate() {
		loaded = false;
	}

	public int getTextColor() {
		return colors.primaryTextColor;
	}

	public int getSubjectColor() {
		// Read from Preferences on each call, not from colors, so light and dark stores return the
		// same value.
		return Preferences.get().subjectColor;
	}

	private static void load() {
		fill(lightStore.colors, MessagesListTheme.getLightTheme());
		fill(darkStore.colors, MessagesListTheme.getDarkTheme());
		lightStore.colors.secondaryTextColor = MessageListTheme.getLightTheme().colors.secondaryTextColor;
		darkStore.colors.secondaryTextColor = MessageListTheme.getDarkTheme().colors.secondaryTextColor;
		// Set only after both stores are filled, so if a theme getter throws, the next get tries
		// the load again.
		loaded = true;
	}

	private static void fill(MessageListColors c, MessagesListTheme theme) {
		MessagesListTheme.ListStyle list = theme.listStyle;
		MessagesListTheme.ListTextStyle text = theme.textStyle;

		c.primaryColor = list.primaryColor;
		c.secondaryColor = list.secondaryColor;
		c.unreadColor = list.unreadColor;
		c.dateColor = list.dateColor;
		c.dividerColor = list.dividerColor;
		c.dividerMode = list.dividersMode;
		c.textMode = list.boldMode;

		c.primaryTextColor = text.baseTextColor;
		// Several fields share one source: disabled text uses the list's secondaryColor, and
		// unchecked, body and edit text all use baseTextColor.
		c.disabledTextColor = list.secondaryColor;
		c.checkedTextColor = list.selectedColor;
		c.uncheckedTextColor = text.baseTextColor;
		c.statusTextColor = text.errorColor;
		c.headerTextColor = text.headerTextColor;
		c.senderColor = text.senderColor;
		c.senderTextColor = text.senderReadColor;
		c.subjectColor = text.titleColor;
		c.timeColor = text.timeColor;
		c.counterText = text.counterColor;
		c.counterTextColor = text.counterColor;
		c.iconActiveColor = text.accentColor;
		c.iconInactiveColor = text.translucentColor;
		c.barBackground = theme.colors.backgroundColor;
		c.barText = text.headerTextColor;
		c.headerBackground = text.translucentWeak;
		c.background = theme.colors.backgroundColor;
		c.focusedBackground = theme.colors.selectedBackground;
		c.bodyTextColor = text.baseTextColor;
		c.editTextColor = text.baseTextColor;
		c.labelColor = text.senderColor;
		c.recipientsTextColor = text.senderReadColor;

		// Sizes map across names: sender takes subjectSize, subject takes titleSize, and receivers
		// and date both take snippetSize.
		c.labelTextSize = text.smallSize;
		c.senderTextSize = list.subjectSize;
		c.subjectTextSize = list.titleSize;
		c.receiversTextSize = list.snippetSize;
		c.dateTextSize = list.snippetSize;
	}
}
