package com.jalnetor.filebrowser.login.model;

/**
 * The email and password typed on the login screen.
 */
public class LoginCredentials {
    public String email;
    public String password;
}
