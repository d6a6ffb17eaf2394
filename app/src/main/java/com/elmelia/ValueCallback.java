/*
 * Callback that receives a single string value through onValue.
 */
package com.elmelia;

public interface ValueCallback {
    void onValue(String value);
}
