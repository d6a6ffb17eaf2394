/*
 * Hands one account's folder sync requests to a FolderSyncer. enqueue wraps each request in a
 * SyncJob given to a MemoryCache, and runSerialized performs one sync and then runs its callback.
 */
package com.elmelia.second;

public class SyncWorker {

    private final com.elmelia.threading.queue.CacheStore lock = new com.elmelia.threading.queue.MemoryCache();
    private final FolderSyncer worker;

    public SyncWorker(FolderSyncer worker) {
        this.worker = worker;
    }

    public synchronized void enqueue(final String folderId, final Runnable runnable) {
        lock.execute(new SyncJob(this, folderId, runnable));
    }

    final void runSerialized(String folderId, Runnable completionCallback) {
        try {
            worker.sync(folderId);
        } finally {
            if (completionCallback != null) {
                completionCallback.run();
            }
        }
    }
}
