/*
 * Callback that receives a Class object once a type is resolved.
 */
package com.elmelia;

public interface ClassCallback {
    void onTypeResolved(Class<?> type);
}
