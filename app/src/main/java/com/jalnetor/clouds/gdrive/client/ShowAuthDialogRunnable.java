/*
 * Runs on the UI thread and opens an AuthDialog on the built auth URL for the session. The
 * dialog's code callback later releases the worker waiting on the session latch.
 */
package com.jalnetor.clouds.gdrive.client;

import com.jalnetor.clouds.gdrive.client.ui.AuthDialog;
import com.jalnetor.clouds.gdrive.model.auth.AuthSession;
import com.jalnetor.clouds.gdrive.operations.GDriveUrls;

class ShowAuthDialogRunnable implements Runnable {
    final GDriveClient owner;

    private final AuthSession account;

    ShowAuthDialogRunnable(GDriveClient owner, AuthSession account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void run() {
        String url = GDriveUrls.buildAuthUrl();
        new AuthDialog(account, url).show();
    }
}
