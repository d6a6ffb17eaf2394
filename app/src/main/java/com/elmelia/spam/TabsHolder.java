/*
 * Plain holder that pairs a tab indicator with its ViewPager.
 */
package com.elmelia.spam;

import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

class TabsHolder {
	public TabPageIndicator indicator;
	public ViewPager pager;
}
