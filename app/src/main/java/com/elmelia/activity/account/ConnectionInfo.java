/*
 * Plain holder for a username, a password and a port number, with no checks.
 */
package com.elmelia.activity.account;

class ConnectionInfo {
	public String username;
	public String password;
	public int port;
}
