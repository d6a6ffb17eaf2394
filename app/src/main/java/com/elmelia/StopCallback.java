/*
 * Callback with no arguments, called through onStop.
 */
package com.elmelia;

public interface StopCallback {
    void onStop();
}
