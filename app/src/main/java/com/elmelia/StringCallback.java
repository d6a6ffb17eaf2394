/*
 * Callback that receives a single string value through onString.
 */
package com.elmelia;

public interface StringCallback {
    void onString(String value);
}
