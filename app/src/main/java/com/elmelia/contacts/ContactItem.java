package com.elmelia.contacts;

/**
 * A contact entry that can be switched on or off.
 */
public class ContactItem {
	public boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}
}
