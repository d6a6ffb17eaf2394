/*
 * Forwards the tracker's portrait and landscape callbacks to the owning ExpandableState, which
 * reapplies its visibility values.
 */
package com.elmelia;

class StateCallbacks extends OrientationTracker {
	final ExpandableState owner;
	
	StateCallbacks(ExpandableState owner) {
		this.owner = owner;
	}
	
	@Override
	protected void onPortrait() {
		owner.handlePortrait();
	}

	@Override
	protected void onLandscape() {
		owner.handleLandscape();
	}
}
