/*
 * Runs a deferred folder-open notice: it logs the run, tells NewMailFacade which account and
 * folder were opened, then clears the host's userInteractionRunnable.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.newmail.NewMailFacade;

class NavigationRunnable implements Runnable {
    private final String account;
    private final String folder;
    final MessagesHostActivity host;

    NavigationRunnable(MessagesHostActivity owner, String account, String folder) {
        this.host = owner;
        this.account = account;
        this.folder = folder;
    }

    @Override
    public void run() {
        Track.me("Navigation", "Run user interaction runnable.");
        NewMailFacade.onFolderOpened(this.account, this.folder);
        // Cleared only after the facade call, so the host's reference drops once the notice has
        // gone out.
        this.host.userInteractionRunnable = null;
    }
}
