package com.elmelia.exceptions;

import com.elmelia.exchange.ConnectionReport;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.providers.ProviderSelection;

/**
 * What an account settings check found: its outcome, the error and the protocol it failed on, the
 * provider settings it used, and the Exchange or EWS connection reports.
 */
public class ExchangeAccount {
	public ErrorCode connection;
	public Exception error;
	/**
	 * The protocol the error belongs to, or null.
	 */
	public String url;
	public ProviderSelection provider;
	public ConnectionReport report;
	public ConfigCollector settings;
}
