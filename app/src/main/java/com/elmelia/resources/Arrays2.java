/*
 * Holds 28 array resource IDs as int compile-time constants, so javac copies each value into every
 * class that reads it, and a changed value reaches those classes only after they are recompiled.
 * The values are fixed literals and do not follow the resource table if the build renumbers it.
 */
package com.elmelia.resources;

/*
 * Helper class that contains Android XML resources identifiers,
 * which are aapt-generated R.java file inside project R.array class.
 */

public final class Arrays2 {
	/**
	 * The 28 values are distinct and fill 2131492864 to 2131492891 with no gap, though the fields
	 * are not listed in numeric order.
	 */
	public static final int font_size_list = 2131492868;
	public static final int kilobyte_preview_values = 2131492871;
	public static final int theme_values = 2131492870;
	public static final int text_size_values = 2131492869;
	public static final int after_delete_goto_values = 2131492872;
	public static final int attachments_days_to_keep_values = 2131492873;
	public static final int attachments_days_to_keep_labels = 2131492874;
	public static final int attachments_max_size_labels = 2131492876;
	public static final int text_mode_labels = 2131492878;
	public static final int notification_icon_labels = 2131492880;
	public static final int ical_event_access = 2131492883;
	public static final int ical_event_repeat = 2131492885;
	public static final int ical_event_status = 2131492886;
	/**
	 * Only the names pair a labels array with its values array: kilobyte_preview_labels is
	 * 2131492890, while kilobyte_preview_values is 2131492871.
	 */
	public static final int kilobyte_preview_labels = 2131492890;
	public static final int text_size_labels = 2131492888;
	public static final int theme_names = 2131492889;
	public static final int after_delete_goto_labels = 2131492891;
	public static final int attachments_max_size_values = 2131492875;
	public static final int text_mode_values = 2131492877;
	public static final int notification_icon_values = 2131492879;
	public static final int notification_icon_values_with_default = 2131492881;
	public static final int ical_event_availability = 2131492884;
	public static final int ical_timezone_values = 2131492887;
	public static final int notification_channels_spinner = 2131492867;
	public static final int language_labels = 2131492865;
	public static final int language_values = 2131492864;
	public static final int load_more_options = 2131492866;
	public static final int notification_icon_labels_with_default = 2131492882;
}
