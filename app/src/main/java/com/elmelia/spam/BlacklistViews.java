/*
 * Holds the pager and its tab indicator for the blacklist screen.
 */
package com.elmelia.spam;

import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

class BlacklistViews {
	public ViewPager pager;
	public TabPageIndicator tabIndicator;
}
