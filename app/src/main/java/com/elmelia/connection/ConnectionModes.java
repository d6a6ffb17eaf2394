/*
 * Holds the connection mode values that a connection policy gives for Wi‑Fi and for other
 * networks.
 */
package com.elmelia.connection;

public class ConnectionModes {
	public static final int KEEP_OPEN = 1;
	public static final int CLOSE_ON_IDLE = 2;
}
