/*
 * Receives per-account start, progress as n of max, and finish notifications.
 */
package com.elmelia.attachments.preload;

public interface PreloadProgressListener {

    void onEmailStarted(String email);

    void onProgress(String email, int n, int max);

    void onEmailFinished(String email);

}
