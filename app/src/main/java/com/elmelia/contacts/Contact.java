/*
 * Mutable holder for one contact or, when isGroup is set, one contact group, filled in by the
 * contact sources; getDisplayName prefers displayName, then email, then name.
 */
package com.elmelia.contacts;

import com.elmelia.database.rows.ReplyRow;

import java.util.Collections;
import java.util.List;

public class Contact {
    public String name;
    public String email;
    public String displayName;
    public String photoUri;
    public int localId;
    public boolean isGroup;
    public long contactId;
    public long photoId;
    public String accountType;
    public String accountName;
    /**
     * Defaults to an immutable empty list; ModernContactsSource replaces it when linking groups.
     */
    public List<Contact> members = Collections.emptyList();
    public String lookupKey;
    public Long rawContactId;
    public long sortOrder;
    public ReplyRow replyRow;

    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        } else if (email != null) {
            return email;
        } else {
            return name;
        }
    }

    @Override
    public String toString() {
        return name;
    }

}
