/*
 * Callback that receives a single key and its string value.
 */
package com.elmelia;

public interface KeyValueCallback {
    void onKeyValue(String key, String value);
}
