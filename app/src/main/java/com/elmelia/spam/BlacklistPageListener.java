/*
 * Page-change listener for the blacklist pager that asks the activity to rebuild its menu each
 * time a page is selected; scroll callbacks do nothing.
 */
package com.elmelia.spam;

import android.support.v4.view.ViewPager;

class BlacklistPageListener implements ViewPager.OnPageChangeListener {

	final SpamBlacklistActivity activity;

	BlacklistPageListener(SpamBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.invalidateMenu();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
