/*
 * Tab strip subclass that makes every tab change swap the drawer list's adapter through
 * HomeController.showTab.
 */
package com.elmelia.activity.home;

import android.widget.RelativeLayout;

import com.elmelia.activity.MdActivity;

class HomeTabDrawer extends DrawerTabs {
	final HomeController controller;

	HomeTabDrawer(HomeController controller, MdActivity activity,
			boolean lightTheme, RelativeLayout layRoot) {
		super(activity, lightTheme, layRoot);
		this.controller = controller;
	}

	@Override
	protected void onTabChanged(int selectedTab) {
		controller.showTab(selectedTab);
	}
}
