/*
 * Abstract upload helper that adds progress reporting: each update is logged through track and
 * then passed to the listener, with or without a tag.
 */
package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.storage.FileUploader;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;

public abstract class ProgressUploadHelper extends CloudHelper implements FileUploader {

    public ProgressUploadHelper(String name) {
        super(name);
    }

    /**
     * Untagged form; forwards with a null tag.
     */
    protected void onProgressUpdate(OnProgressListener progress, long current, long max) {
        onProgressUpdate(progress, null, current, max);
    }

    protected void onProgressUpdate(OnProgressListener progress, Object tag, long current, long max) {
        // With a null listener the call does nothing, including the log line.
        if (progress != null) {
            track("Uploaded: %d / %d", current, max);
            progress.onProgress(tag, current, max);
        }
    }
}
