/*
 * Remembers the last display orientation it saw. On update it calls the onLandscape or onPortrait
 * hook, but only when the orientation has actually flipped; subclasses override these empty hooks.
 * The field is set when the object is built, so the first update compares against the orientation
 * at construction.
 */
package com.elmelia;

import android.content.res.Configuration;

import com.elmelia.helpers.AppHelper;

public class OrientationTracker {
	private Orientation orientation = currentOrientation();

	protected void onLandscape() {
	}

	protected void onPortrait() {
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void update() {
		Orientation o0 = this.orientation;
		Orientation o1 = this.orientation = currentOrientation();

		if (isLandscape(o0) && isPortrait(o1)) {
			onPortrait();
		}

		if (isPortrait(o0) && isLandscape(o1)) {
			onLandscape();
		}

	}

	/**
	 * Reports the orientation recorded by the last update or at construction, not the live
	 * display.
	 */
	public boolean wasLandscape() {
		return isLandscape(orientation);
	}

	public boolean wasPortrait() {
		return isPortrait(orientation);
	}

	private Orientation currentOrientation() {
		boolean v = AppHelper.getDisplayOrientation() == Configuration.ORIENTATION_LANDSCAPE;
		return v ? Orientation.Landscape : Orientation.Portrait;
	}

	private boolean isPortrait(Orientation o) {
		return o == Orientation.Portrait;
	}

	private boolean isLandscape(Orientation o) {
		return o == Orientation.Landscape;
	}
}
