/*
 * Manages a tabbed screen. addTab records each fragment under its state key and registers a page
 * title with the adapter. bindViews later finds the pager and indicator views by id and connects
 * them through TabsBinder. TabsAdapter reads the fragments map directly when it creates a page.
 */
package com.elmelia;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.jalnetor.commons.utils.CollectionUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.Map;

public class TabsController<TActivity extends ActionBarActivity, TFragment extends Fragment> {

	/**
	 * Package-visible so TabsAdapter can look up fragments; adding the same state twice replaces
	 * the earlier fragment in the map.
	 */
	Map<Object, TFragment> fragments = CollectionUtils.newMap();
	private TabPagerAdapter adapter;
	private TabPageIndicator indicator;
	private TActivity activity;
	private ViewPager pager;

	public TabsController(TActivity activity) {
		this.activity = activity;
		adapter = new TabsAdapter(this, activity.getSupportFragmentManager());
	}

	public void addTab(Object state, String title, TFragment fragment) {
		fragments.put(state, fragment);
		adapter.addPage(state, title);
	}

	/**
	 * pager and indicator stay null until this runs, so getIndicator returns null before it.
	 */
	public void bindViews() {
		pager = (ViewPager) CollectionUtils.findView(activity, com.jalnetor.R.id.pager);
		indicator = (TabPageIndicator) CollectionUtils.findView(activity, com.jalnetor.R.id.indicator);
		TabsBinder.setup(activity, pager, indicator, adapter);
	}

	public TabPageIndicator getIndicator() {
		return indicator;
	}
}
