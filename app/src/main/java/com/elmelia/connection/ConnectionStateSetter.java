/*
 * A callback through which ConnectionManager publishes whether an account should be connected.
 */
package com.elmelia.connection;

public interface ConnectionStateSetter {
	void setState(String email, boolean isConnected);
}
