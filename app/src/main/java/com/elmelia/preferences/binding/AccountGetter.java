/*
 * Reads one setting's current value from an account's preference object.
 */
package com.elmelia.preferences.binding;

public interface AccountGetter<AccountPreferences> {
	Object readAccount(AccountPreferences preferences);
}
