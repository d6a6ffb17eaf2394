/*
 * Runs on the UI thread and creates the progress dialog shown while the code is exchanged. It
 * stores the dialog in the owner so the delivery or error runnable can dismiss it.
 */
package com.jalnetor.clouds.gdrive.client;

import android.app.ProgressDialog;

import com.jalnetor.clouds.base.CloudClient;
import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.clouds.strings.Messages;

class ShowProgressRunnable implements Runnable {
    final GDriveClient owner;

    private final LoginRequest request;

    ShowProgressRunnable(GDriveClient owner, LoginRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        owner.progressDialog = new ProgressDialog(request.activity);
        owner.progressDialog.setIndeterminate(true);
        // The message joins a Messages entry and the LOADING_TEXT resource with a space.
        String msg = Messages.MESSAGES[2] + " " + request.activity.getResources().getString(CloudClient.LOADING_TEXT);
        owner.progressDialog.setMessage(msg);
        // Not cancelable, so it stays up until a delivery or error runnable closes it.
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.show();
    }
}
