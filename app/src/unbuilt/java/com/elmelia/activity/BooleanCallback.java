/*
 * Callback that delivers one boolean result through onResult.
 */
package com.elmelia.activity;

public interface BooleanCallback {
    void onResult(boolean result);
}
