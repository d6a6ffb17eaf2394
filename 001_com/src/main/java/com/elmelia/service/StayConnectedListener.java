package com.elmelia.service;

import com.elmelia.preferences.StayConnectedObserver;

class StayConnectedListener implements StayConnectedObserver {
	final ConnectionMonitor owner;

	StayConnectedListener(ConnectionMonitor connectionMonitor) {
		this.owner = connectionMonitor;
	}

	@Override
	public void onStayConnectedChanged(String email, boolean stayConnected) {
		// Observers receive changes for every account; only a case-insensitive match for this
		// monitor's email is applied.
		if (owner.matchesEmail(email)) {
			owner.setStayConnected(stayConnected);
		}
	}
}
