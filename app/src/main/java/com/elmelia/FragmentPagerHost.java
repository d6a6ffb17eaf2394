/*
 * Hosts tab pages in a ViewPager: addFragment records each fragment under a key and adds a tab,
 * and setUp finds the pager and indicator views and binds them with the adapter. The adapter never
 * creates fragments itself; it hands back the one stored for the page key.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalnetor.activity.MyActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Map;
import com.jalnetor.pgp.UnexpectedException;

public class FragmentPagerHost<TActivity extends MyActivity, TFragment extends Fragment> {

	private TActivity activity;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private TabPagerAdapter adapter;
	private Map<Object, TFragment> fragments = newHashMap();

	public FragmentPagerHost(TActivity activity) {
		this.activity = activity;
		adapter = new TabPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			protected Fragment createFragment(Object accountId, String email) {
				TFragment fragment = fragments.get(accountId);
				if (fragment == null) {
					// Reached when the adapter asks for a key that addFragment never stored.
					throw new UnexpectedException(accountId);
				}
				return fragment;
			}
		};
	}

	public void setUp() {
		pager = findView(activity, com.jalnetor.R.id.pager);
		indicator = findView(activity, com.jalnetor.R.id.indicator);

		PagerBinder.bind(activity, pager, indicator, adapter);
	}

	public void addFragment(final Object key, String title, TFragment fragment) {
		fragments.put(key, fragment);
		adapter.addPage(key, title);
	}

	/**
	 * Null until setUp has run.
	 */
	public TabPageIndicator getIndicator() {
		return indicator;
	}

}
