/*
 * Callback that receives an array of strings through onArray.
 */
package com.elmelia;

public interface StringArrayCallback {
    void onArray(String[] values);
}
