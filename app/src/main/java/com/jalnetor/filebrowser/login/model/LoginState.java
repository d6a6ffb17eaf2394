/*
 * Mutable bundle shared by the launcher, BaseLoginActivity and LoginTask, carrying the host
 * activity, credentials, callbacks and loader.
 */
package com.jalnetor.filebrowser.login.model;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.filebrowser.login.listeners.LoginCallback;
import com.jalnetor.filebrowser.login.listeners.LoginLoader;

public class LoginState {
    public MyActivity activity;
    public LoginCredentials credentials;
    public String email;
    public LoginCallback callback;
    public LoginLoader loader;
}
