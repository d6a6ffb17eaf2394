/*
 * TaskQueue of PreloadTask, consumed by one worker thread once start() is called.
 */
package com.elmelia.cleanup;

public class PreloadQueue extends TaskQueue<PreloadTask> {

}
