/*
 * Four named int constants with the consecutive values 2131623936 through 2131623939; the class
 * holds no state and no logic.
 */
package com.jalnetor;

public final class DefaultIndicatorResources {
	public static final int default_title_indicator_footer_indicator_style = 2131623937;
	public static final int default_circle_indicator_orientation = 2131623936;
	public static final int default_underline_indicator_fade_length = 2131623939;
	public static final int default_underline_indicator_fade_delay = 2131623938;
}
