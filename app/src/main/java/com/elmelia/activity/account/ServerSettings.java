package com.elmelia.activity.account;

/**
 * A plain holder for one server's port, host and credentials.
 */
class ServerSettings {
	public int port;
	public String host;
	public String username;
	public String password;
}
