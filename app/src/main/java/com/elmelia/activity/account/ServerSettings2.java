package com.elmelia.activity.account;

/**
 * Holds a server's host, port and path, and the setup screen's action, email and password.
 */
class ServerSettings2 {
	public String host;
	public int port;
	public String path;
	public int action;
	public String email;
	public String password;
}
