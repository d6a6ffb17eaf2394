/*
 * Plain holder for an Office 365 username, password and port.
 */
package com.elmelia.activity.account;

class Office365SettingsHolder {
    public String username;
    public String password;
    public int port;
}
