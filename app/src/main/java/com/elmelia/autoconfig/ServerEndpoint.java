/*
 * Host, port and security of an endpoint that a probe reached.
 */
package com.elmelia.autoconfig;

public class ServerEndpoint {

	public String host;
	public int port;
	public ConnectionSecurity security;
}
