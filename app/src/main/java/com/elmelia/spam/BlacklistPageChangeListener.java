/*
 * Passes ViewPager page selection on to SpamBlacklistActivity.onPageChanged without the page
 * index. Scroll offsets and scroll state changes are ignored.
 */
package com.elmelia.spam;

import android.support.v4.view.ViewPager;

class BlacklistPageChangeListener implements ViewPager.OnPageChangeListener {
	final SpamBlacklistActivity activity;

	BlacklistPageChangeListener(SpamBlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int page) {
		activity.onPageChanged();
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
