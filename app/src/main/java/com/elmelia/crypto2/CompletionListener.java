/*
 * Callback interface with one no-argument method, onComplete, for completion notifications.
 */
package com.elmelia.crypto2;

public interface CompletionListener {
    void onComplete();
}
