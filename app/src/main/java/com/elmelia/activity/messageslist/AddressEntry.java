/*
 * A display name paired with an InternetAddress, both public and filled in by callers.
 */
package com.elmelia.activity.messageslist;

import javax.mail.internet.InternetAddress;

public class AddressEntry {
    public String name;
    public InternetAddress address;
}
