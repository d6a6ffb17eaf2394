package com.elmelia.exceptions;

import com.elmelia.models.Account;
import com.elmelia.exchange.ConnectionReport;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.providers.ProviderSelection;

/**
 * What an account setup check found: its outcome (connection), the provider settings it used,
 * and on failure the error and the url (or protocol) it failed on. An Exchange check also keeps
 * its connection report, a plain IMAP/POP3 one the settings it collected; account is the checked
 * account where the check returns one.
 */
public class ExchangeAccount {
	public ErrorCode connection;
	public Exception error;
	public String url;
	public ProviderSelection provider;
	public ConnectionReport report;
	public ConfigCollector settings;
	public Account account;

}
