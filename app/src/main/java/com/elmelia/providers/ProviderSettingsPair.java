/*
 * Both sides start as new ProviderSettings objects, so they are non-null until reassigned.
 */
package com.elmelia.providers;

public class ProviderSettingsPair {
	public ProviderSettings incoming = new ProviderSettings();
	public ProviderSettings outgoing = new ProviderSettings();
}
