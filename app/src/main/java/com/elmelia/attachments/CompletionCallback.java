/*
 * Single no-argument method for signalling that an operation has finished.
 */
package com.elmelia.attachments;

public interface CompletionCallback {
    void onCompleted();
}
