package com.elmelia;

/**
 * Told the email of an account whose settings changed.
 */
public interface AccountChangedListener {
	void onAccountChanged(String email);
}
