/*
 * Thin helpers over a DrawerLayout's left drawer and an ActionBarDrawerToggle's indicator.
 */
package com.jalnetor.support;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;

public class DrawerUtils {

	public static String stateName(int state) {
		// States other than the three named come back as their number, e.g. 7 gives "7".
		return state == DrawerLayout.STATE_IDLE ? "STATE_IDLE" : state == DrawerLayout.STATE_DRAGGING ? "STATE_DRAGGING" : state == DrawerLayout.STATE_SETTLING ? "STATE_SETTLING" : "" + state;
	}

	public static void closeDrawer(DrawerLayout s) {
		s.closeDrawers();
	}

	public static void setIndicatorEnabled(ActionBarDrawerToggle s, boolean indicatorEnabled) {
		if (indicatorEnabled) {
			s.setDrawerIndicatorEnabled(true);
		} else {
			s.setDrawerIndicatorEnabled(false);
		}
	}

	public static void openDrawer(DrawerLayout v) {
		v.openDrawer(Gravity.LEFT);
	}

	public static boolean isDrawerVisible(DrawerLayout v) {
		// A null layout counts as closed here and in isDrawerOpen; visible is also true while the
		// drawer is only partly shown.
		return v == null ? false : v.isDrawerVisible(Gravity.LEFT);
	}

	public static boolean isDrawerOpen(DrawerLayout v) {
		return v == null ? false : v.isDrawerOpen(Gravity.LEFT);
	}
}
