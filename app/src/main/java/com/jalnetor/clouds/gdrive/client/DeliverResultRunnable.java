/*
 * Runs on the UI thread after a successful login. It closes the progress dialog, if
 * ShowProgressRunnable created one, and then hands the credentials to the request's listener.
 */
package com.jalnetor.clouds.gdrive.client;

import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.LoginRequest;

class DeliverResultRunnable implements Runnable {
    final GDriveClient owner;

    private final LoginRequest request;
    private final Credentials result;

    DeliverResultRunnable(GDriveClient owner, LoginRequest request, Credentials result) {
        this.owner = owner;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // Null when the progress runnable has not run.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

        request.listener.onSuccess(result);
    }
}
