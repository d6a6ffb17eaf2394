/*
 * Relays sync change events to its label, refreshing only for the label's own key; resets are
 * ignored.
 */
package com.elmelia;

import com.elmelia.second.SyncListener;

class TimerChangeListener implements SyncListener {
	final SyncTimeLabel owner;

	TimerChangeListener(SyncTimeLabel owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(String key) {
		if (owner.matchesKey(key)) {
			owner.requestRefresh();
		}
	}

	@Override
	public void onReset() {
	}
}
