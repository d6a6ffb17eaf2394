/*
 * Maps array names to fixed int identifiers as inlined compile-time constants. The 28 constants
 * take every value from 2131492864 to 2131492891 exactly once.
 */
package com.elmelia;

public final class SpinnerResources {
    /**
     * Labels and values are separate constants that are not always adjacent, for example
     * after_delete_goto_labels 2131492891 and after_delete_goto_values 2131492872. So neither can
     * be derived from the other by a fixed offset.
     */
    public static final int after_delete_goto_labels = 2131492891;
    public static final int after_delete_goto_values = 2131492872;
    public static final int attachments_days_to_keep_labels = 2131492874;
    public static final int attachments_days_to_keep_values = 2131492873;
    public static final int attachments_max_size_labels = 2131492876;
    public static final int attachments_max_size_values = 2131492875;
    public static final int font_size_list = 2131492868;
    /**
     * The five ical_ constants fill 2131492883 to 2131492887 in listed order.
     */
    public static final int ical_event_access = 2131492883;
    public static final int ical_event_availability = 2131492884;
    public static final int ical_event_repeat = 2131492885;
    public static final int ical_event_status = 2131492886;
    public static final int ical_timezone_values = 2131492887;
    public static final int kilobyte_preview_labels = 2131492890;
    public static final int kilobyte_preview_values = 2131492871;
    public static final int language_labels = 2131492865;
    public static final int language_values = 2131492864;
    public static final int load_more_options = 2131492866;
    public static final int notification_channels_spinner = 2131492867;
    public static final int notification_icon_labels = 2131492880;
    public static final int notification_icon_labels_with_default = 2131492882;
    public static final int notification_icon_values = 2131492879;
    public static final int notification_icon_values_with_default = 2131492881;
    /**
     * The text_mode, notification_icon and attachments pairs place values one below labels, for
     * example text_mode_values 2131492877 and text_mode_labels 2131492878.
     */
    public static final int text_mode_labels = 2131492878;
    public static final int text_mode_values = 2131492877;
    public static final int text_size_labels = 2131492888;
    public static final int text_size_values = 2131492869;
    public static final int theme_names = 2131492889;
    public static final int theme_values = 2131492870;
}
