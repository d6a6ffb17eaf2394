/*
 * Maps color names to fixed int identifiers as compile-time constants. Java inlines these into
 * callers, so an edited value reaches them only after recompiling. The 61 constants take every
 * value from 2131230720 to 2131230780 exactly once, while the listing is alphabetical.
 */
package com.elmelia;

public final class ColorResources {
    /**
     * altering_color holds 2131230723, in the low run from 2131230720 to 2131230724 shared with
     * blue, semi_transparent, my_background_light and errorActivityTextColor.
     */
    public static final int altering_color = 2131230723;
    public static final int black = 2131230749;
    public static final int blue = 2131230720;
    public static final int blue_on_yellow = 2131230752;
    /**
     * The circle, line, title and underline indicator defaults run from 2131230738 to 2131230746,
     * in that group order.
     */
    public static final int default_circle_indicator_fill_color = 2131230738;
    public static final int default_circle_indicator_page_color = 2131230739;
    public static final int default_circle_indicator_stroke_color = 2131230740;
    public static final int default_line_indicator_selected_color = 2131230741;
    public static final int default_line_indicator_unselected_color = 2131230742;
    public static final int default_title_indicator_footer_color = 2131230743;
    public static final int default_title_indicator_selected_color = 2131230744;
    public static final int default_title_indicator_text_color = 2131230745;
    public static final int default_underline_indicator_selected_color = 2131230746;
    public static final int errorActivityTextColor = 2131230724;
    /**
     * The five fbrowse constants fill 2131230725 to 2131230729. In numeric order, select comes
     * before press and text color comes before text backcolor.
     */
    public static final int fbrowse_item_background = 2131230725;
    public static final int fbrowse_item_press_background = 2131230727;
    public static final int fbrowse_item_select_background = 2131230726;
    public static final int fbrowse_item_text_backcolor = 2131230729;
    public static final int fbrowse_item_text_color = 2131230728;
    public static final int header = 2131230751;
    public static final int ho_transparent = 2131230747;
    public static final int holo = 2131230750;
    /**
     * The four ical_warning constants fill 2131230775 to 2131230778 in the order background,
     * foreground, link, link highlight.
     */
    public static final int ical_warning_background = 2131230775;
    public static final int ical_warning_foreground = 2131230776;
    public static final int ical_warning_link = 2131230777;
    public static final int ical_warning_link_highlight = 2131230778;
    public static final int my_background_light = 2131230722;
    public static final int semi_transparent = 2131230721;
    /**
     * The eight vpi__ foreground and background constants fill 2131230730 to 2131230737.
     * vpi__dark_theme and vpi__light_theme sit apart at 2131230779 and 2131230780, the top of the
     * range.
     */
    public static final int vpi__background_holo_dark = 2131230730;
    public static final int vpi__background_holo_light = 2131230731;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131230734;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131230735;
    public static final int vpi__bright_foreground_holo_dark = 2131230732;
    public static final int vpi__bright_foreground_holo_light = 2131230733;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131230736;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131230737;
    public static final int vpi__dark_theme = 2131230779;
    public static final int vpi__light_theme = 2131230780;
    public static final int white = 2131230748;
    /**
     * Every widget light value is its dark counterpart plus 10, for example
     * widget_list_background_dark 2131230753 and widget_list_background_light 2131230763. So the
     * dark set fills 2131230753 to 2131230762 and the light set fills 2131230763 to 2131230772.
     */
    public static final int widget_actionbar_background_dark = 2131230755;
    public static final int widget_actionbar_background_light = 2131230765;
    /**
     * widget_busy_background and widget_list_line follow the light set at 2131230773 and
     * 2131230774.
     */
    public static final int widget_busy_background = 2131230773;
    public static final int widget_list_background_dark = 2131230753;
    public static final int widget_list_background_light = 2131230763;
    public static final int widget_list_get_messages_background_dark = 2131230757;
    public static final int widget_list_get_messages_background_light = 2131230767;
    public static final int widget_list_get_messages_divider_dark = 2131230762;
    public static final int widget_list_get_messages_divider_light = 2131230772;
    public static final int widget_list_get_messages_text_color_dark = 2131230761;
    public static final int widget_list_get_messages_text_color_light = 2131230771;
    public static final int widget_list_line = 2131230774;
    public static final int widget_list_overflow_divider_dark = 2131230760;
    public static final int widget_list_overflow_divider_light = 2131230770;
    public static final int widget_list_overflow_menu_dark = 2131230758;
    public static final int widget_list_overflow_menu_light = 2131230768;
    public static final int widget_list_overflow_text_dark = 2131230759;
    public static final int widget_list_overflow_text_light = 2131230769;
    public static final int widget_text_primary_dark = 2131230756;
    public static final int widget_text_primary_light = 2131230766;
    public static final int widget_text_secondary_dark = 2131230754;
    public static final int widget_text_secondary_light = 2131230764;
}
