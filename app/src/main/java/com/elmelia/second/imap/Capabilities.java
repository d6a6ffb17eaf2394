package com.elmelia.second.imap;

/**
 * What the server announced, filled once in ImapSession.connect from the inbox connection.
 */
class Capabilities {
	public boolean idle;
	public boolean uidPlus;
}
