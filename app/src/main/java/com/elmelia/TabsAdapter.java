/*
 * Page adapter that serves the fragments registered in TabsController.fragments, keyed by state. A
 * state with no registered fragment throws UnexpectedException instead of getting a new fragment.
 */
package com.elmelia;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.jalnetor.pgp.UnexpectedException;

class TabsAdapter extends TabPagerAdapter {
	final TabsController owner;

	TabsAdapter(TabsController tabsController, FragmentManager supportFragmentManager) {
		super(supportFragmentManager);
		owner = tabsController;
	}

	@Override
	protected Fragment createFragment(Object state, String title) {
		Fragment fragment = (Fragment) owner.fragments.get(state);

		if (fragment == null) {
			throw new UnexpectedException(state);
		}

		return fragment;
	}
}
