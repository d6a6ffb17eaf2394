package com.elmelia.activity.account;

/**
 * Holds a server's host, port and path.
 */
class ServerSettings2 {
	public String host;
	public int port;
	public String path;
}
