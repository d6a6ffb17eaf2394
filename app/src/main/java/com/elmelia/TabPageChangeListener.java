/*
 * Rebuilds the activity's options menu each time a tab page is selected, by calling
 * supportInvalidateOptionsMenu. Scroll events are ignored, and a null activity is skipped.
 */
package com.elmelia;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	private final ActionBarActivity activity;

	TabPageChangeListener(ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		if (activity != null) {
			activity.supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
