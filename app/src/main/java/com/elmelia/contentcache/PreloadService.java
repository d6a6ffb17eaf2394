package com.elmelia.contentcache;

/**
 * Executor for PreloadTask. All of its behaviour comes from TaskQueue.
 */
public class PreloadService extends TaskQueue<PreloadTask> {
}
