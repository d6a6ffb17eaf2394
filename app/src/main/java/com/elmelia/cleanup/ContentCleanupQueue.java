/*
 * TaskQueue of ContentCleanupTask, drained by the worker thread start() launches.
 */
package com.elmelia.cleanup;

public class ContentCleanupQueue extends TaskQueue<ContentCleanupTask> {

}
