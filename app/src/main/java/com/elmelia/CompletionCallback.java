/*
 * Callback with no arguments, called through onDone to signal completion.
 */
package com.elmelia;

public interface CompletionCallback {
    void onDone();
}
