package com.jalnetor.plugins.purchase;

/**
 * Whether the spam plugin may run: bought, or inside a free period, and switched on.
 */
public class PluginStatus {
	public boolean bought;
	public boolean free;
	public boolean enabled;

	public boolean isAvailable() {
		return bought || free;
	}
}
