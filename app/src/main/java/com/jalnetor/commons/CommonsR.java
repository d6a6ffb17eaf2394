/*
 * Gives the library's views fixed names for resource ids, copying each value from the app's
 * generated R class and grouping them by resource kind as R does.
 */
package com.jalnetor.commons;

import com.jalnetor.R;

/**
 * The library's resources, by the names its views use; the numbers are those of the generated R.
 */
public final class CommonsR {

	/**
	 * checkBox and checkbox name two different R ids; each field here reads the R field of the
	 * same name.
	 */
	public static final class id {
		public static final int checkBox = R.id.checkBox;
		public static final int checkbox = R.id.checkbox;
		public static final int checkbox_container = R.id.checkbox_container;
		public static final int divider = R.id.divider;
		public static final int header = R.id.header;
		public static final int icon = R.id.icon;
		public static final int plain_container = R.id.plain_container;
		public static final int summary = R.id.summary;
		public static final int summary_container = R.id.summary_container;
		public static final int swipe_checkbox = R.id.swipe_checkbox;
		public static final int swipe_first_action = R.id.swipe_first_action;
		public static final int swipe_second_action = R.id.swipe_second_action;
		public static final int switchRow = R.id.switchRow;
		public static final int title = R.id.title;
		public static final int translation_x = R.id.translation_x;
		public static final int translation_y = R.id.translation_y;
		public static final int value = R.id.value;
	}

	/**
	 * ids.checkBox holds the same R.id.checkBox as id.checkBox, while checkBoxContainer is its own
	 * R id, separate from id.checkbox_container.
	 */
	public static final class ids {
		public static final int checkBox = R.id.checkBox;
		public static final int checkBoxContainer = R.id.checkBoxContainer;
	}

	/**
	 * Swipe backgrounds in three variants: dark, default and light.
	 */
	public static final class drawable {
		public static final int swipe_first_dark = R.drawable.swipe_first_dark;
		public static final int swipe_first_default = R.drawable.swipe_first_default;
		public static final int swipe_first_light = R.drawable.swipe_first_light;
	}

	/**
	 * Two separate layouts whose names differ by one letter.
	 */
	public static final class layout {
		public static final int preference_item = R.layout.preference_item;
		public static final int preferences_item = R.layout.preferences_item;
	}
}
