/*
 * A callback that ConnectionManager raises after it queues a connection request once the network
 * is up.
 */
package com.elmelia.connection;

public interface ConnectionReadyCallback {
    void onReady();
}
