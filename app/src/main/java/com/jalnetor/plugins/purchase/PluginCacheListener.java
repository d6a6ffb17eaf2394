/*
 * Callback fired on the shared billing bus when a PluginCache reloads or its flags change.
 */
package com.jalnetor.plugins.purchase;

public interface PluginCacheListener {
	void onPluginCacheChanged(PluginCache cache);
}
