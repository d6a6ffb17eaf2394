/*
 * Adapts FolderOperations callbacks to per-account preloaders: subscribe does nothing, and
 * unsubscribe looks up the account's AccountPreloader in the manager and calls onNewMailReceived
 * on it.
 */
package com.elmelia.cleanup;

import com.elmelia.mailstore.FolderOperations;

class CancelTaskAdapter implements FolderOperations {
    final PreloadManager manager;

    CancelTaskAdapter(PreloadManager pm) {
        manager = pm;
    }

    @Override
    public void subscribe(String accountEmail, String folder) {

    }

    @Override
    public void unsubscribe(String accountEmail, String folder) {
        // An account with no preloader in the manager is skipped.
        AccountPreloader task = manager.getAccount(accountEmail);
        if (task != null) task.onNewMailReceived();
    }
}
