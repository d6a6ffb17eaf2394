/*
 * Plain holder of one connection's account, server, credential, mode and timeout values;
 * MailConnector copies every public field when it retries with another host.
 */
package com.elmelia.checks;

import com.elmelia.Timeouts;

public class ConnectionSettings {
	public String email;
	
	public String host;
	public int port;
	public boolean ssl;
	public String username;
	public String password;

	public int connectionType;
	/**
	 * Both timeouts are defaults only; MailConnector writes them into the session as the connect
	 * and read timeouts.
	 */
	public int connectTimeout = Timeouts.HALF_MINUTE_B;
	public int timeout = Timeouts.HALF_MINUTE_C;
	public boolean isAuthToken;
}
