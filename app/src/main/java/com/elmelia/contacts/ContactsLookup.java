/*
 * Cached read access to contacts and addresses, plus clear to force a reload.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactsLookup {

    List<String> getEmailAddresses();

    Contact getContact(String address);

    List<Contact> getContacts();

	void clear();    
}
