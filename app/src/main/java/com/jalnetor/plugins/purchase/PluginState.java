package com.jalnetor.plugins.purchase;

/**
 * A snapshot of a plugin's purchase: being bought, being validated, validly bought, and (for the
 * spam plugin) switched on by the user.
 */
public class PluginState {
	public boolean buying;
	public boolean validating;
	public boolean valid;
	public boolean spamEnabled;

	/**
	 * Activated means a valid purchase stands.
	 */
	public boolean isActivated() {
		return valid;
	}
}
