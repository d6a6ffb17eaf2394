/*
 * Contract for looking up a message's index from its UID string.
 */
package com.elmelia.second;

import javax.mail.MessagingException;

public interface UidIndex {
    int indexOfUid(String uid) throws MessagingException;
}
