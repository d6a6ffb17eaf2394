/*
 * Receives progress, i of total, and the final TaskStatus of a preload or cleanup task.
 */
package com.elmelia.contentcache;

public  interface PreloadCallback {
	public void onProgress( int i, int total );
	public void onResult( TaskStatus status );
}
