/*
 * Callback with no arguments, called through onRefresh.
 */
package com.elmelia;

public interface RefreshCallback {
    void onRefresh();
}
