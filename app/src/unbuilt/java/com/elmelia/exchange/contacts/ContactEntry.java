/*
 * Flat contact record holding the Exchange item id and change key, a few organisation fields, up
 * to three email addresses and notes. Equality looks only at the change key.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CollectionUtils;

import microsoft.exchange.webservices.data.EmailAddress;

public class ContactEntry {
	public String id;
	public String changeKey;
	
	public String jobTitle;
	public String department;
	public String companyName;
	
	public EmailAddress email1;
	public EmailAddress email2;
	public EmailAddress email3;
	
	public String notes;
	
	/**
	 * Two entries with equal change keys are equal even if their ids differ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ContactEntry) {
			ContactEntry that = (ContactEntry) obj;
			return CollectionUtils.areEqual(changeKey, that.changeKey);
		}
		return false;
	}
	
	/**
	 * True when any of the three address slots is set.
	 */
	public boolean hasEmailAddress() {
		return email1 != null || email2 != null || email3 != null;
	}
}
