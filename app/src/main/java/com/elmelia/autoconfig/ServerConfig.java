/*
 * One server block parsed from XML; port stays 0 when absent.
 */
package com.elmelia.autoconfig;

public class ServerConfig {

	public String hostname;
	public int port;
	public SocketType socketType;
	public String username;
	public String protocolType;
	public String authentication;
}
