package com.elmelia;

/**
 * Told which address the user picked in an address choice dialog.
 */
public interface EmailAddressListener {
	void onAddressSelected(String email);
}
