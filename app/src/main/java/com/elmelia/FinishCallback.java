/*
 * Callback with no arguments, called through onFinish when work ends.
 */
package com.elmelia;

public interface FinishCallback {
    void onFinish();
}
