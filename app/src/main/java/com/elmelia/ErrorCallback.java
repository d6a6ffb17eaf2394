/*
 * Callback that receives the Exception of a failed operation.
 */
package com.elmelia;

public interface ErrorCallback {
    void onError(Exception error);
}
