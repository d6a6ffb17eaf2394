package com.jalnetor.filebrowser.login.listeners;

import com.jalnetor.filebrowser.login.model.LoginCredentials;

/**
 * Logs in with the credentials typed on the login screen, on a background thread. Returns what
 * the login gives, or the Exception it failed with.
 */
public interface LoginLoader {
    Object load(LoginCredentials credentials);
}
