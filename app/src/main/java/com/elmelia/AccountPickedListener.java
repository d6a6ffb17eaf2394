package com.elmelia;

/**
 * Called with the email of the account the user picked.
 */
public interface AccountPickedListener {
	void onAccountPicked(String email);
}
