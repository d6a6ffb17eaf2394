/*
 * Runs one account check on a record and returns its ExchangeAccount outcome.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.AccountRecord;

public interface RequestRunner {
	ExchangeAccount execute(AccountRecord record);
}
