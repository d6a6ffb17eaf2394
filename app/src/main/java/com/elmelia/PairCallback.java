/*
 * Callback that receives two related strings, passed as left and right.
 */
package com.elmelia;

public interface PairCallback {
    void onValues(String left, String right);
}
