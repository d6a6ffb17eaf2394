/*
 * Holds seventeen column-name constants for one table and COLUMNS, which lists all seventeen in
 * declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface AccountColumns {
	String ID = "id";
	String PROTOCOL = "protocol";
	String HOST = "host";
	String PORT = "port";
	String SSL = "ssl";
	String EXCHANGE_VERSION = "exchangeVersion";
	String BEHIND_ISA = "behindISA";
	String LOGIN_BY_EMAIL = "loginByEmail";
	String KEEP_ALIVE = "keepAlive";
	String USERNAME = "username";
	String PASSWORD = "password";
	String CONNECTION_TYPE = "connectionType";
	String IS_OFFICE365 = "isOffice365";
	String AUTO_DISCOVER = "autoDiscover";
	String DISCOVERED_HOST = "discoveredHost";
	String ACCOUNT_ID = "accountId";

	String POP3_BEFORE_SMTP = "pop3beforeSmtp";

	/**
	 * A new column needs both its constant and an entry here; entries follow declaration order, so
	 * POP3_BEFORE_SMTP comes last.
	 */
	String[] COLUMNS = CollectionUtils.toArray(ID, PROTOCOL, HOST, PORT, SSL, EXCHANGE_VERSION, BEHIND_ISA, LOGIN_BY_EMAIL,
			KEEP_ALIVE, USERNAME, PASSWORD, CONNECTION_TYPE, IS_OFFICE365, AUTO_DISCOVER, DISCOVERED_HOST, ACCOUNT_ID, POP3_BEFORE_SMTP);
}
