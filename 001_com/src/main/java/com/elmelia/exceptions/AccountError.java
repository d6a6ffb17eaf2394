package com.elmelia.exceptions;

import com.elmelia.exchange.ExchangeLoginResult;
import com.elmelia.exchange2.EwsStatus;
import com.elmelia.providers.ProviderSelection;

/**
 * What AccountSetupChecker found for an account: its outcome, the error and the protocol it failed
 * on, the provider settings it used, and the Exchange login or EWS connection report.
 */
public class AccountError {
	public ErrorCode code;
	public Exception exception;
	public String protocol;
	public ProviderSelection selection;
	public ExchangeLoginResult exchangeResult;
	public EwsStatus ewsResult;
}
