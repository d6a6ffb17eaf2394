/*
 * Connects the pager to the adapter, then the indicator to the pager, then sets the page-change
 * listener on the indicator.
 */
package com.elmelia;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.viewpagerindicator.TabPageIndicator;

public class TabsBinder {

	public static void setup(ActionBarActivity activity, ViewPager pager, TabPageIndicator indicator,
			final TabPagerAdapter adapter) {
		pager.setAdapter(adapter);

		// The pager gets its adapter first because TabPageIndicator builds its tabs from the
		// pager's adapter when setViewPager is called.
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new TabPageChangeListener(activity));
	}
}
