/*
 * Callback with no arguments, called through onStart.
 */
package com.elmelia;

public interface StartCallback {
    void onStart();
}
