package com.jalnetor.filebrowser.login.listeners;

import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.filebrowser.login.model.LoginCredentials;

/**
 * A login loader written against a cloud's login request: the typed email and password go in
 * as its user name and password.
 */
public abstract class LoginAction implements LoginLoader {
    public abstract Object execute(LoginRequest request);

    @Override
    public Object load(LoginCredentials credentials) {
        return execute(new LoginRequest(credentials.email, credentials.password));
    }
}
