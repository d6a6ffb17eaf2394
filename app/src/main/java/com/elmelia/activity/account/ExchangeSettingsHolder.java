/*
 * Plain holder for an Exchange username, password and port.
 */
package com.elmelia.activity.account;

class ExchangeSettingsHolder {
    public String username;
    public String password;
    public int port;
}
