/*
 * Holds an orientation derived from AppHelper.isTrustedState(), where true gives Landscape. update
 * recomputes it and calls the onPortrait or onLandscape hook only when the value changed.
 * Subclasses override the empty hooks.
 */
package com.elmelia;

import com.elmelia.helpers.AppHelper;

public class OrientationTracker {
	/**
	 * Set once at construction without calling either hook.
	 */
	private Orientation orientation = detectOrientation();

	private boolean isPortrait(Orientation orientation) {
		return orientation == Orientation.Portrait;
	}

	private boolean isLandscape(Orientation orientation) {
		return orientation == Orientation.Landscape;
	}

	private Orientation detectOrientation() {
		boolean isWideScreenTablet = AppHelper.isTrustedState();
		return isWideScreenTablet ? Orientation.Landscape : Orientation.Portrait;
	}

	protected void onPortrait() {
	}

	protected void onLandscape() {
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public void update() {
		Orientation prev = orientation;
		orientation = detectOrientation();
		if (isLandscape(prev) && isPortrait(orientation)) {
			onPortrait();
		}
		if (isPortrait(prev) && isLandscape(orientation)) {
			onLandscape();
		}
	}

	public boolean isLandscape() {
		return isLandscape(orientation);
	}

	public boolean isPortrait() {
		return isPortrait(orientation);
	}
}
