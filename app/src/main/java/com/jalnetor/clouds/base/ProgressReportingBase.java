/*
 * Base for uploaders that adds a progress helper, which logs byte counts and forwards them to an
 * optional listener.
 */
package com.jalnetor.clouds.base;

import com.jalnetor.clouds.api.FileUploader;
import com.jalnetor.clouds.listeners.ProgressListener;

public abstract class ProgressReportingBase extends LoggingBase implements FileUploader {
    public ProgressReportingBase(String clazz) {
        super(clazz);
    }

    public void reportProgress(ProgressListener progressListener, long uploadedByteCount, long totalByteCount) {
        if (progressListener != null) {
            log("Uploaded: %d / %d", uploadedByteCount, totalByteCount);
            // The listener always gets null as its context; for 512 of 2048 bytes the log reads
            // "Uploaded: 512 / 2048" and then onProgress(null, 512, 2048) runs.
            progressListener.onProgress(null, uploadedByteCount, totalByteCount);
        }
    }
}
