/*
 * Connects a pager, its tab indicator and an adapter, and refreshes the activity's options menu
 * whenever a different page is selected.
 */
package com.elmelia;

import android.support.v4.view.ViewPager;

import com.jalnetor.activity.MyActivity;
import com.viewpagerindicator.TabPageIndicator;

public class PagerBinder {

	public static void bind(final MyActivity activity, ViewPager pager, TabPageIndicator indicator,
			TabPagerAdapter adapter) {
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);

		// Set on the indicator rather than the pager because the indicator takes the pager's
		// page-change callbacks and passes them on.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				if (activity != null) {
					activity.supportInvalidateOptionsMenu();
				}
			}
		});
	}
}
