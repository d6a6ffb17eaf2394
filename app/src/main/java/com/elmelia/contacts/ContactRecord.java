package com.elmelia.contacts;

import java.util.Collections;
import java.util.List;

public class ContactRecord {
	public String displayName;
	public String address;
	public String label;
	public boolean isGroup;
	/**
	 * Defaults to an immutable empty list; ModernContactSource replaces it for group records.
	 */
	public List<ContactRecord> members = Collections.emptyList();
	public long contactId;

	public String getLabel() {
		// Falls back from label to address to displayName; the result is null only when all three
		// are null.
		return label != null ? label : address != null ? address : displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}

	// join between contact and group
	//
	// raw_contact_id of the contact, matched against group memberships
	public Long rawContactId;

	// sorting order
	public long sortOrder;

	// contact photo
	public long photoId;
	public String photoThumbUri;

	// Account of this contact
	public String accountType;
	public String accountName;
}
