/*
 * Callback handing over a MailOperations session along with a text value.
 */
package com.elmelia.second;

public interface SessionListener {
    void onSession(String text, MailOperations session);
}
