/*
 * Four int compile-time constants whose values run 2131623936 to 2131623939, one apart, in
 * declaration order.
 */
package com.elmelia.resources;

public final class IndicatorDefaults {
    public final static int default_circle_indicator_orientation = 2131623936;
    public final static int default_title_indicator_footer_indicator_style = 2131623937;
    public final static int default_underline_indicator_fade_delay = 2131623938;
    public final static int default_underline_indicator_fade_length = 2131623939;
}
