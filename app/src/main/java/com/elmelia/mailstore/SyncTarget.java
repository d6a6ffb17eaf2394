/*
 * Destination for synced messages: it checks a uid, stores a message and reports a name.
 */
package com.elmelia.mailstore;

public interface SyncTarget {
    boolean hasFolder(String uid);

    void syncFolders(OfflineMailboxMessage message);

    String getName();
}
