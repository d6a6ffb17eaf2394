/*
 * Receives an account email and whether that account's mode for the current network is
 * stay-connected, after account start or a preference change.
 */
package com.elmelia.connection;

public interface StayConnectedListener {
	void onStayConnectedChanged(String email, boolean value);
}
