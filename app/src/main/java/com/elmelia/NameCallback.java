/*
 * Callback that receives a single name string through onName.
 */
package com.elmelia;

public interface NameCallback {
    void onName(String name);
}
