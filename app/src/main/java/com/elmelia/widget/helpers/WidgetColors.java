/*
 * Holds the widget's light and dark theme colours in one table, built once by a lazily created
 * singleton. Each call picks the variant from the ActionFilter light-theme setting. Each named
 * offset points at the light entry of a pair, and the dark entry sits right after it. The first
 * pair holds drawable resource ids, not colour values. The removed-account label is also resolved
 * once at construction.
 */
package com.elmelia.widget.helpers;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.resources.StringResources;
import com.elmelia.R;
import com.elmelia.widget.services.ActionFilter;

public class WidgetColors {
	private static WidgetColors instance;

	/**
	 * Offsets are even and must equal the index of the matching light resource in the
	 * constructor's colorIds array; reordering either side mismatches every getter after it.
	 */
	private final int moreMessagesBgOffset = 0;
	private final int listBackgroundOffset = 2;
	private final int secondaryTextOffset = 4;
	private final int actionBarBgOffset = 6;
	private final int primaryTextOffset = 8;
	private final int overflowMenuOffset = 10;
	private final int overflowTextOffset = 12;
	private final int overflowDividerOffset = 14;
	private final int getMessagesTextOffset = 16;
	private final int getMessagesDividerOffset = 18;

	public final String removedAccountText;

	private final int[] resolvedColors;
	/**
	 * Looked up through ServiceLocator when the singleton is built, so ActionFilter must be
	 * registered before the first getInstance call.
	 */
	private ActionFilter settings = ServiceLocator.get(ActionFilter.class);

	public static WidgetColors getInstance() {
		if (instance == null) {
			instance = new WidgetColors();
		}
		return instance;
	}

	protected WidgetColors() {
		// The order is fixed: each light resource comes first, immediately followed by its dark
		// counterpart, matching the offset fields above.
		int[] colorIds = {
				R.drawable.widget_list_more_messages_bg_light,
				R.drawable.widget_list_more_messages_bg_dark,
				R.color.widget_list_background_light,
				R.color.widget_list_background_dark,
				R.color.widget_text_secondary_light,
				R.color.widget_text_secondary_dark,
				R.color.widget_actionbar_background_light,
				R.color.widget_actionbar_background_dark,
				R.color.widget_text_primary_light,
				R.color.widget_text_primary_dark,
				R.color.widget_list_overflow_menu_light,
				R.color.widget_list_overflow_menu_dark,
				R.color.widget_list_overflow_text_light,
				R.color.widget_list_overflow_text_dark,
				R.color.widget_list_overflow_divider_light,
				R.color.widget_list_overflow_divider_dark,
				R.color.widget_list_get_messages_text_color_light,
				R.color.widget_list_get_messages_text_color_dark,
				R.color.widget_list_get_messages_divider_light,
				R.color.widget_list_get_messages_divider_dark };

		resolvedColors = new int[colorIds.length];

		// the first pair are drawables, the rest are resolved colors
		for (int i = 0; i < 2; i++) {
			// Stored as resource ids, so getMoreMessagesBackground yields a drawable id suited to
			// setBackground, not a colour.
			resolvedColors[i] = colorIds[i];
		}
		for (int i = 2; i < colorIds.length; i++) {
			// Colours are resolved once here; later getters only index into this array.
			resolvedColors[i] = StringResources.getColor(colorIds[i]);
		}

		removedAccountText = StringResources.getString(R.string.widget_removed_account);

	}

	public int getGetMessagesDividerColor() {
		return resolveColor(getMessagesDividerOffset);
	}

	public int getGetMessagesTextColor() {
		return resolveColor(getMessagesTextOffset);
	}

	public int getOverflowDividerColor() {
		return resolveColor(overflowDividerOffset);
	}

	public int getOverflowTextColor() {
		return resolveColor(overflowTextOffset);
	}

	public int getOverflowMenuColor() {
		return resolveColor(overflowMenuOffset);
	}

	public int getMoreMessagesBackground() {
		// Returns a drawable resource id, not a colour, since offset 0 is in the unresolved first
		// pair.
		return resolveColor(moreMessagesBgOffset);
	}

	public int getListBackgroundColor() {
		return resolveColor(listBackgroundOffset);
	}

	public int getSecondaryTextColor() {
		return resolveColor(secondaryTextOffset);
	}

	public int getActionBarBackgroundColor() {
		return resolveColor(actionBarBgOffset);
	}

	public int getPrimaryTextColor() {
		return resolveColor(primaryTextOffset);
	}

	private int resolveColor(int offset) {
		return resolvedColors[resolveThemeIndex(offset)];
	}

	private int resolveThemeIndex(int offset) {
		// The theme is read on every call, so switching it takes effect without rebuilding the
		// table. Example: dark theme with primaryTextOffset 8 yields index 9,
		// widget_text_primary_dark.
		if (!settings.isLightTheme()) {
			return offset + 1;
		}
		return offset;
	}
}
