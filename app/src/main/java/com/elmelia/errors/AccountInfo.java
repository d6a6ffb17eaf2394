/*
 * Holds the account fields that ErrorContext.describeAccount prints into the environment text.
 */
package com.elmelia.errors;

import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.Policy;

public class AccountInfo {
	public String protocol;
	public String domain;
	public Policy rules;
	public AccountPreferences accountPreferences;
}
