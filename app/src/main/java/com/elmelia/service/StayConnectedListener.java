/*
 * Receives stay-connected changes for every account. It passes to its monitor only those whose
 * email matches the monitor's own, compared ignoring case.
 */
package com.elmelia.service;

class StayConnectedListener implements com.elmelia.connection.StayConnectedListener {
	final ConnectionMonitor owner;

	StayConnectedListener(ConnectionMonitor connectionMonitor) {
		this.owner = connectionMonitor;
	}

	@Override
	public void onStayConnectedChanged(String email, boolean stayConnected) {
		if (owner.matchesEmail(email)) {
			owner.setStayConnected(stayConnected);
		}
	}
}
