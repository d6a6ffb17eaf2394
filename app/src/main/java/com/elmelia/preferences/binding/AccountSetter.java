/*
 * Writes one setting's value into an account's preference object.
 */
package com.elmelia.preferences.binding;

public interface AccountSetter<AccountPreferences> {
	void writeAccount(AccountPreferences accountPreferences, Object value);
}
