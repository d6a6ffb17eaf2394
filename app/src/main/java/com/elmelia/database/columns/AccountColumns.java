/*
 * Declares the string names of the columns that hold an account's server connection settings,
 * login credentials and OAuth token data, and gathers them into COLUMNS through
 * CommonHelpers.arrayOf.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface AccountColumns {
	public static final String ID="id";
	public static final String PROTOCOL="protocol";
	public static final String HOST="host";
	public static final String PORT="port";
	public static final String SSL="ssl";

	public static final String EXCHANGE_VERSION="exchangeVersion";
    public static final String BEHIND_ISA="behindISA";
	public static final String LOGIN_BY_EMAIL="loginByEmail";
	public static final String KEEP_ALIVE="keepAlive";
	public static final String USERNAME="username";
	public static final String PASSWORD="password";
	public static final String CONNECTION_TYPE="connectionType";

	public static final String IS_OFFICE_365="isOffice365";

    public static final String AUTO_DISCOVER="autoDiscover";
    public static final String DISCOVERED_HOST="discoveredHost";

	public static final String ACCOUNT_ID="accountId";

    public static final String POP3_BEFORE_SMTP="pop3beforeSmtp";

	public static final String IS_AUTH_TOKEN="isAuthToken";
	public static final String ACCESS_TOKEN="accessToken";
	public static final String REFRESH_TOKEN="refreshToken";
	public static final String EXPIRY="expiry";
	public static final String OAUTH_PROVIDER_ID="oauthProviderId";
	/**
	 * Lists all 22 names declared above, once each and in declaration order. If it is passed as a
	 * query projection, a cursor's column indices follow this order, so a new name added in the
	 * middle shifts the index of every name after it.
	 */
	public static final String[] COLUMNS=CommonHelpers.arrayOf(ID,PROTOCOL,HOST,PORT,SSL,EXCHANGE_VERSION,BEHIND_ISA,LOGIN_BY_EMAIL,KEEP_ALIVE,USERNAME,PASSWORD,CONNECTION_TYPE,IS_OFFICE_365,AUTO_DISCOVER,DISCOVERED_HOST,ACCOUNT_ID,POP3_BEFORE_SMTP,IS_AUTH_TOKEN,ACCESS_TOKEN,REFRESH_TOKEN,EXPIRY,OAUTH_PROVIDER_ID);
}
