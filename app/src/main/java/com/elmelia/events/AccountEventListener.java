package com.elmelia.events;

/**
 * Event: something happened to the account with this key (its email).
 */
public interface AccountEventListener {
	void onEvent(String account);
}
