package com.elmelia;

/**
 * Told the email of an account that was deleted.
 */
public interface AccountDeletedListener {
	void onAccountDeleted(String email);
}
