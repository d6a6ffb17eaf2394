package com.elmelia;

/**
 * Protocol names as stored in an account's settings, the keys that pick its connection, and what
 * each protocol supports. A null protocol supports nothing.
 */
public class Protocols {
	public static final String IMAP = "imap";
	public static final String POP3 = "pop3";
	public static final String SMTP = "smtp";
	public static final String EWS = "ews";
	/** Exchange accounts synced through EWS replication. */
	public static final String EXCHANGE = EWS;
	/** Exchange WebDAV (Outlook Web Access): folders are received over WebDAV. */
	public static final String RECEIVE = "webdav";
	/** WebDAV folder names come URL-encoded. */
	public static final String ENCODED_FOLDERS_PROTOCOL = RECEIVE;
	/** POP3 downloads whole messages, so large ones are confirmed first. */
	public static final String CONFIRM_LARGE_MESSAGES = POP3;
	/** The combined inbox: every combined account shares one connection. */
	public static final String COMBINED = "combined";
	public static final String SHARED = COMBINED;
	/** The test protocol, served by a delegated connection. */
	public static final String DELEGATED = "test";
	/** Protocol label of reports raised during account setup. */
	public static final String SETUP = "setup";

	public static boolean isImap(String protocol) {
		return IMAP.equals(protocol);
	}

	public static boolean isPop3(String protocol) {
		return POP3.equals(protocol);
	}

	public static boolean isSmtp(String protocol) {
		return SMTP.equals(protocol);
	}

	public static boolean isExchange(String protocol) {
		return EWS.equals(protocol);
	}

	public static boolean isOwa(String protocol) {
		return RECEIVE.equals(protocol);
	}

	/** POP3 has only the inbox. */
	public static boolean hasFolders(String protocol) {
		return protocol != null && !isPop3(protocol);
	}

	public static boolean supportsFolders(String protocol) {
		return hasFolders(protocol);
	}

	/** POP3 keeps no flags on the server. */
	public static boolean lacksFlags(String protocol) {
		return isPop3(protocol);
	}

	public static boolean supportsFlags(String protocol) {
		return protocol != null && !lacksFlags(protocol);
	}

	public static boolean supportsServerSearch(String protocol) {
		return isImap(protocol) || isExchange(protocol);
	}

	public static boolean supportsConversations(String protocol) {
		return isImap(protocol) || isExchange(protocol);
	}

	public static boolean supportsSpecialFolders(String protocol) {
		return isImap(protocol);
	}

	public static boolean supportsDraftsSync(String protocol) {
		return isImap(protocol) || isExchange(protocol);
	}
}
