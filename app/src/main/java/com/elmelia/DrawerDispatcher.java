/*
 * Passes each drawer callback on to the registered listeners in order, logging it first through
 * Track.me.
 */
package com.elmelia;

import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.View;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.support.DrawerUtils;

import java.util.List;

public class DrawerDispatcher implements DrawerListener {
	/**
	 * Listeners are called in the order they were added. Adding one twice makes it run twice per
	 * event, and removeListener drops only the first match.
	 */
	private List<DrawerListener> listeners = CommonHelpers.newArrayList();

	public void addListener(DrawerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DrawerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		Track.me("Drawer", "onDrawerClosed");
		for (DrawerListener listener : listeners)
			listener.onDrawerClosed(drawerView);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		Track.me("Drawer", "onDrawerOpened");
		for (DrawerListener listener : listeners)
			listener.onDrawerOpened(drawerView);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// This logs every slide step, with its offset, before forwarding it.
		Track.me("Drawer", "onDrawerSlide(slideOffset = %s)", slideOffset);
		for (DrawerListener listener : listeners)
			listener.onDrawerSlide(drawerView, slideOffset);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// The state is logged by its name from DrawerUtils.stateName, but listeners receive the
		// raw int.
		Track.me("Drawer", "onDrawerStateChanged(newState = %s)", DrawerUtils.stateName(newState));
		for (DrawerListener listener : listeners)
			listener.onDrawerStateChanged(newState);
	}

}
