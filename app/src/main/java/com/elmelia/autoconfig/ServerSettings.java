/*
 * Holder for one server's connection settings; it contains no logic.
 */
package com.elmelia.autoconfig;

public class ServerSettings {

	public String protocol;
	public String host;
	public int port;
	public String username;
	public ConnectionSecurity security;
	public int timeout;
	public String authentication;
}
