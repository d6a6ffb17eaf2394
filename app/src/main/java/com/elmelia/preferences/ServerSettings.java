/*
 * Mutable value holder for server fields; host starts null and every int starts at zero.
 */
package com.elmelia.preferences;

class ServerSettings {
	public String host;
	public int port;
	public int security;
	public int authType;
	public int timeoutSeconds;
	public int retryCount;
}
