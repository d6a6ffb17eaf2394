/*
 * Contract for the cached contact lists, their reset and lookup of a group by name.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactCacheApi {
	void clear();

	List<String> getNames();

	List<ContactRecord> getContacts();

	ContactRecord findContact(String name);
}
