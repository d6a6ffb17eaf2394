/*
 * Supplies the two tabs of the blacklist screen, each a SpamBlacklistTabFragment whose "ListType"
 * argument is the type that SpamBlacklistHelper maps from the tab index.
 */
package com.elmelia.spam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmelia.Strings;

public class BlacklistPagerAdapter extends FragmentPagerAdapter {

	public BlacklistPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return createFragment(position);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int listType = SpamBlacklistHelper.typeFromIndex(position);

		String title;
		// Only types 1 and 2 have titles; an index mapping to any other type throws.
		if (listType == 1) {
			title = Strings.listType1Title();
		} else if (listType == 2) {
			title = Strings.listType2Title();
		} else {
			throw new RuntimeException("Unexpected: " + listType);
		}

		return title;
	}

	private SpamBlacklistTabFragment createFragment(int index) {
		SpamBlacklistTabFragment fragment = new SpamBlacklistTabFragment();
		Bundle args = new Bundle();

		int type = SpamBlacklistHelper.typeFromIndex(index);
		args.putInt("ListType", type);
		fragment.setArguments(args);

		return fragment;
	}
}
