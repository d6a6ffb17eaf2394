/*
 * Builds an ExchangeAccount from an email and provider settings. The path is always /exchange, and
 * the login path is chosen from the version and the behindISA flag.
 */
package com.elmelia.exchange;

import com.elmelia.providers.ProviderSettings;

public class ExchangeAccountFactory {

	public static ExchangeAccount create(String email, ProviderSettings settings) {

		ExchangeAccount exchangeAccount = new ExchangeAccount();

		exchangeAccount.email = email;

		exchangeAccount.host = settings.host;

		exchangeAccount.password = settings.password;

		exchangeAccount.port = settings.port;

		exchangeAccount.useSsl = settings.ssl;

		exchangeAccount.username = settings.username;

		exchangeAccount.exchangePath = "/exchange";

		exchangeAccount.exchangeVersion = settings.exchangeVersion;

		// Version 2003 gets the exchweb login path and every other version gets the owa one. The
		// ISA path below then overrides either.
		if(settings.exchangeVersion == 2003) {
			exchangeAccount.loginPath = "/exchweb/bin/auth/owaauth.dll";
		} else {
			exchangeAccount.loginPath = "/owa/auth/owaauth.dll";
		}

		// ISA server uses its own login path
		if(settings.behindISA) {
			exchangeAccount.loginPath = "/CookieAuth.dll?logon";
		}
		exchangeAccount.behindIsa = settings.behindISA;
		return exchangeAccount;
	}
}
