/*
 * Holds five int constants with consecutive values from 2131558400 to 2131558404, in the same
 * order as listed.
 */
package com.elmelia;

public final class IndicatorResources {
    public static final int default_circle_indicator_centered = 2131558400;
    public static final int default_circle_indicator_snap = 2131558401;
    public static final int default_line_indicator_centered = 2131558402;
    public static final int default_title_indicator_selected_bold = 2131558403;
    public static final int default_underline_indicator_fades = 2131558404;
}
