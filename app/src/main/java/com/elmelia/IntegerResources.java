/*
 * Holds four int constants with consecutive values from 2131623936 to 2131623939, which Java
 * inlines into callers at compile time.
 */
package com.elmelia;

public final class IntegerResources {
    public static final int default_circle_indicator_orientation = 2131623936;
    public static final int default_title_indicator_footer_indicator_style = 2131623937;
    public static final int default_underline_indicator_fade_delay = 2131623938;
    public static final int default_underline_indicator_fade_length = 2131623939;
}
