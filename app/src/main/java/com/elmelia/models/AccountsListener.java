package com.elmelia.models;

/**
 * Told, through the app's bus, that the list of accounts changed.
 */
public interface AccountsListener {
	void onAccountsChanged();
}
