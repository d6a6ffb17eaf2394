/*
 * Cleanup requests carried over the EventBus: a foreground run that returns its task, or a
 * background run.
 */
package com.elmelia.contentcache;

public  interface CleanupCallbacks {
	public QueuedTask scheduleForeground(PreloadCallback callback);
	public void scheduleBackground();
}
