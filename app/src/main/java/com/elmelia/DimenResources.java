/*
 * Maps dimension names to fixed int identifiers as inlined compile-time constants. The 31
 * constants take every value from 2131296256 to 2131296286 exactly once.
 */
package com.elmelia;

public final class DimenResources {
    /**
     * The chip constants are numbered padding 2131296270, height 2131296271 and text size
     * 2131296272, which is not their listed order.
     */
    public static final int chip_height = 2131296271;
    public static final int chip_padding = 2131296270;
    public static final int chip_text_size = 2131296272;
    /**
     * The thirteen default indicator dimensions fill 2131296257 to 2131296269, right after
     * editor_toolbar_button_size, which holds the lowest value, 2131296256.
     */
    public static final int default_circle_indicator_radius = 2131296257;
    public static final int default_circle_indicator_stroke_width = 2131296258;
    public static final int default_line_indicator_gap_width = 2131296260;
    public static final int default_line_indicator_line_width = 2131296259;
    public static final int default_line_indicator_stroke_width = 2131296261;
    public static final int default_title_indicator_clip_padding = 2131296262;
    public static final int default_title_indicator_footer_indicator_height = 2131296264;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131296265;
    public static final int default_title_indicator_footer_line_height = 2131296263;
    public static final int default_title_indicator_footer_padding = 2131296266;
    public static final int default_title_indicator_text_size = 2131296267;
    public static final int default_title_indicator_title_padding = 2131296268;
    public static final int default_title_indicator_top_padding = 2131296269;
    public static final int editor_toolbar_button_size = 2131296256;
    public static final int line_spacing_extra = 2131296273;
    /**
     * The list_item text size, subscript size and padding take 2131296274 to 2131296276, in that
     * order.
     */
    public static final int list_item_padding = 2131296276;
    public static final int list_item_subscript_size = 2131296275;
    public static final int list_item_text_size = 2131296274;
    /**
     * The widget_ constants fill 2131296277 to 2131296286, with the check sizes last: check_on at
     * 2131296284 comes before check_off at 2131296285.
     */
    public static final int widget_list_actionbar_size = 2131296282;
    public static final int widget_list_check_off_size = 2131296285;
    public static final int widget_list_check_on_size = 2131296284;
    public static final int widget_list_check_padding = 2131296286;
    public static final int widget_list_get_messages_height = 2131296278;
    public static final int widget_list_padding_left = 2131296279;
    public static final int widget_list_padding_right = 2131296280;
    public static final int widget_list_padding_top = 2131296281;
    public static final int widget_list_text_message = 2131296277;
    public static final int widget_text_medium = 2131296283;
}
