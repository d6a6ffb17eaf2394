/*
 * Event raised when an account's messages change, carrying the account id.
 */
package com.elmelia.contentcache;

public interface MessageChangeListener {
    public void onMessagesChanged(String account);
}
