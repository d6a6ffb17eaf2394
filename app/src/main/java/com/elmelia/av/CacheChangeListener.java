/*
 * Callback that receives the folder name whose cached signature list just changed.
 */
package com.elmelia.av;

public interface CacheChangeListener {
	void onCacheChanged(String folder);
}
