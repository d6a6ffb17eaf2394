/*
 * Schedules content preloading for one account on its own PreloadService, whose worker is woken in
 * the constructor. Each event method logs and, when the account's indexingMode preference equals 3
 * and SharedErrorHolder holds no exception, submits a fresh PreloadTask. preloadAndIndexAll skips
 * the preference check and hands the task back to its caller. Each task result goes first to the
 * optional caller callback and is then broadcast as a PreloadProgressListener event with the
 * preloaded count. All public methods synchronize on the instance, so calls that submit tasks for
 * one account run one at a time.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.offline.SharedErrorHolder;
import com.elmelia.preferences.AccountPreferences;

public class AccountPreloader {

    private String accountId;
    private PreloadService preloadQueue;
    private EventBus registry;

    public AccountPreloader(String accountId) {
        this.accountId = accountId;
        this.preloadQueue = new PreloadService();
        this.preloadQueue.wakeUp();
        this.registry = ServiceLocator.getService(EventBus.class);
    }

    /**
     * Formats the message only when the "Preload" channel is enabled, so disabled logging skips
     * String.format; each line is prefixed with the account id.
     */
    private void log(String format, Object... args) {
        if (!Track.isDisabled("Preload")) {
            String msg = String.format(format, args);
            Track.me("Preload", "[%s] %s", accountId, msg);
        }
    }

    private PreloadTask createTask(final PreloadCallback callback) {
        return new PreloadTask(accountId, new PreloadCallback() {
            @Override
            public void onProgress(int i, int total) {
                if (callback != null) {
                    callback.onProgress(i, total);
                }
            }

            @Override
            public void onResult(TaskStatus status) {
                if (callback != null) {
                    callback.onResult(status);
                }

                // Only a PreloadStats result carries a count; any other status, such as a plain
                // TaskStatus, reports 0.
                int cnt = (status instanceof PreloadStats) ? ((PreloadStats) status).preloadedCount : 0;
                registry.getProxy(PreloadProgressListener.class).onPreloadProgress(accountId, cnt);
            }
        });
    }

    private boolean isIndexingEnabled() {
        AccountPreferences prefs = AccountPreferences.load(accountId);
        return prefs.indexingMode == 3;
    }

    /**
     * Returns null when the indexing mode does not match or a content database error is held, so
     * onPreloadRequest callers must expect no task.
     */
    private PreloadTask startPreloadIfNeeded() {
        PreloadTask task = null;
        if (isIndexingEnabled()) {
            if (SharedErrorHolder.exception != null) {
                logContentError();
            } else {
                task = createTask(null);
                preloadQueue.submit(task);
            }
        }
        return task;
    }

    private void logContentError() {
        // The shared field is read once into a local, so the null check and the log use the same
        // value even if another thread changes the field in between.
        final RuntimeException error = SharedErrorHolder.exception;
        if (error != null) {
            Track.me("Preload", "Content database error: %s", error.toString());
        }
    }

    synchronized public PreloadTask preloadAndIndexAll(PreloadCallback callback) {
        log("On preload and index all");

        PreloadTask task;
        if (SharedErrorHolder.exception != null) {
            logContentError();
            task = null;
        } else {
            task = createTask(callback);
            preloadQueue.submit(task);
        }
        return task;
    }

    synchronized public void onContentStateChanged() {
        log("On messages without content changed enabled state");
        startPreloadIfNeeded();
    }

    synchronized public void onAccountStarted() {
        log("On account started");
        startPreloadIfNeeded();
    }

    synchronized public PreloadTask onPreloadRequest() {
        log("On preload request");
        return startPreloadIfNeeded();
    }

    synchronized public void onNewMailReceived() {
        log("On new mail received");
        startPreloadIfNeeded();
    }

    synchronized public void onLoadMoreCompleted() {
        log("On 'load more' completed");
        startPreloadIfNeeded();
    }
}
