/*
 * Broadcast after each preload task ends, with the account and its preloaded count.
 */
package com.elmelia.contentcache;

public interface PreloadProgressListener {
	public void onPreloadProgress( String account, int downloadCount );
}
