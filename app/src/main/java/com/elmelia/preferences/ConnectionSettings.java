/*
 * Mutable value holder for connection fields; the numbers start at zero and enabled starts false.
 */
package com.elmelia.preferences;

class ConnectionSettings {
	public int port;
	public boolean enabled;
	public int timeoutSeconds;
	public int retryCount;
	public int maxConnections;
}
