/*
 * Callback taking a string key; ListCache calls onValue with the message key after each put.
 */
package com.elmelia.crypto2;

public interface ValueListener {
    void onValue(String key);
}
