/*
 * Reads emails, contacts and group memberships from the platform contacts store, with one
 * implementation per SDK level.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactsSource {
    List<String> getEmailAddresses();

    boolean hasContact(String address);

    List<Contact> getContacts();

    List<GroupMembership> getGroups();
}
