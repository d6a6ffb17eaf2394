/*
 * Contract for reading contact names, records and group memberships, and for checking an address.
 */
package com.elmelia.contacts;

import java.util.List;

public interface ContactSource {
	List<String> getNames();

	List<ContactRecord> getContacts();

	boolean isKnown(String address);

	List<GroupMembership> getGroups();
}
