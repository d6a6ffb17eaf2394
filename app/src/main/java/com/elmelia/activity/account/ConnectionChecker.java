/*
 * Tests an account and returns an ExchangeAccount whose connection code tells success from
 * failure.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

public interface ConnectionChecker {
	ExchangeAccount check(Account info);
}
