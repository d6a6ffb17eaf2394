/*
 * Receives the outcome of AttachmentLoader.load, invoked on the UI thread.
 */
package com.elmelia.attachments;

public interface LoadCallback {
    void onSuccess();

    void onError(Exception e);
}
