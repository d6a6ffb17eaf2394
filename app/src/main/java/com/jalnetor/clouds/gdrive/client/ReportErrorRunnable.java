/*
 * Runs on the UI thread when a login fails. It dismisses the progress dialog if one exists, then
 * passes the exception and the activity to the listener's onError.
 */
package com.jalnetor.clouds.gdrive.client;

import com.jalnetor.clouds.model.LoginRequest;

class ReportErrorRunnable implements Runnable {
    final GDriveClient owner;

    private final LoginRequest request;
    private final Exception e;

    ReportErrorRunnable(GDriveClient owner, LoginRequest request, Exception e) {
        this.owner = owner;
        this.request = request;
        this.e = e;
    }

    @Override
    public void run() {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

        request.listener.onError(e, request.activity);
    }
}
