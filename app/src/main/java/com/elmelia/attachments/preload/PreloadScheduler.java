/*
 * Keeps the attachment cache directory and the store's recorded download paths in agreement, and
 * schedules a daily cleanup of old cached files. start reconciles once, then registers the timer.
 * Both start and the timer handler lock the instance, so they do not overlap.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.DailyTaskScheduler;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

public class PreloadScheduler {

    private java.io.File cacheDir;
    private PartialAttachmentStore attachmentStore;

    public PreloadScheduler() {
        cacheDir = AttachmentDirs.getCacheDir();
        attachmentStore = ServiceLocator.getService(PartialAttachmentStore.class);
    }

    /**
     * Checked exceptions from the matcher are rethrown unchecked, so a failure escapes start
     * before the timer is scheduled.
     */
    private MatchResult<String, String> computeDiff(List<String> list1, List<String> list2) {
        try {
            return MessageMatcher.matchMessages(list1, list2, MessageMatcher.STRING_COMPARER);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void removeFromStore(List<String> rightOnly) {
        attachmentStore.clearDownloadPaths(rightOnly);
    }

    private void deleteFiles(List<String> leftOnly) {
        AttachmentHelper.deleteFiles(leftOnly);
    }

    /**
     * Files on disk that the store does not list are deleted, and store paths with no file on disk
     * have their download paths cleared. For disk {a, b} and store {b, c}, a is deleted and c is
     * cleared.
     */
    private void syncAttachments() {
        List<String> actual = AttachmentHelper.toPaths(cachedFiles());
        List<String> expected = attachmentStore.listDownloadPaths();
        MatchResult<String, String> result = computeDiff(actual, expected);
        if (result.leftOnly.size() != 0) {
            deleteFiles(result.leftOnly);
        }
        if (result.rightOnly.size() != 0) {
            removeFromStore(result.rightOnly);
        }
    }

    private List<File> cachedFiles() {
        return AppHelper.listFiles(cacheDir);
    }

    private void scheduleTimer() {
        DailyTaskScheduler.scheduleDaily(4, new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        });
    }

    public synchronized void start() {
        syncAttachments();
        scheduleTimer();
    }

    protected synchronized void onTimer() {
        AttachmentHelper.cleanupOldFiles();
    }

}
