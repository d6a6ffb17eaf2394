/*
 * Single-worker TaskQueue that holds only CleanupTask instances, used by ContentCleanupController.
 */
package com.elmelia.contentcache;

public class CleanupTaskQueue extends TaskQueue<CleanupTask> {

}
