/*
 * Worker-thread entry point for a login. It just calls GDriveClient.runLogin, which blocks until
 * the whole login sequence finishes.
 */
package com.jalnetor.clouds.gdrive.client;

import com.jalnetor.clouds.model.LoginRequest;

class LoginRunnable implements Runnable {
    final GDriveClient owner;

    private final LoginRequest request;

    LoginRunnable(GDriveClient owner, LoginRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        owner.runLogin(request);
    }
}
