package com.elmelia.contentcache;

/**
 * Executor for PreloadTask. All of its behaviour comes from TaskExecutor.
 */
public class PreloadService extends TaskExecutor<PreloadTask> {
}
