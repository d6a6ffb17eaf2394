package com.elmelia.activity.account;

/**
 * The IMAP/POP3 setup screen's intent extras: the action (new or edit), email, password and the
 * incoming protocol.
 */
class ImapPop3SetupExtras {
	public int action;
	public String email;
	public String password;
	public String protocol;
}
