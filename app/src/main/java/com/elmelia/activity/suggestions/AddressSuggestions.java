/*
 * Gathers address strings for suggestion lists from recent recipients, local addresses and,
 * optionally, the address book. They are merged in a HashSet, so each exact string appears once,
 * and the returned order follows the set's iteration rather than any sort.
 */
package com.elmelia.activity.suggestions;

import com.google.inject.Inject;
import com.elmelia.activity.addressbook.AddressBookEntry;
import com.elmelia.activity.addressbook.AddressBookManager;
import com.elmelia.addresses.LocalAddresses;
import com.elmelia.models.RecentAddressBook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class AddressSuggestions {
	private RecentAddressBook recentRecipients;
	private AddressBookManager addressBook;
	private LocalAddresses localAddresses;

	@Inject
	public AddressSuggestions(RecentAddressBook recentRecipients,
			AddressBookManager addressBook, LocalAddresses localAddresses) {
		this.recentRecipients = recentRecipients;
		this.addressBook = addressBook;
		this.localAddresses = localAddresses;
	}

	/**
	 * Duplicates are found with String.equals, which is case-sensitive, so the same address
	 * written in two different cases stays twice.
	 */
	public ArrayList<String> getAllSuggestions() {
		HashSet<String> addresses = new HashSet<String>();
		addRecentRecipients(addresses);
		addAddressBookEntries(addresses);
		addLocalAddresses(addresses);
		return new ArrayList<String>(addresses);
	}

	public ArrayList<String> getSuggestionsWithoutAddressBook() {
		HashSet<String> addresses = new HashSet<String>();
		addRecentRecipients(addresses);
		addLocalAddresses(addresses);
		return new ArrayList<String>(addresses);

	}

	/**
	 * Every alias of every entry and each entry's main address are added; an address that is also
	 * an alias still counts once.
	 */
	private void addAddressBookEntries(HashSet<String> addresses) {
		Collection<AddressBookEntry> list = addressBook.getAll();

		for (AddressBookEntry entry : list) {
			for (String alias : entry.aliases) {
				addresses.add(alias);
			}
		}

		for (AddressBookEntry entry : list) {
			addresses.add(entry.address);
		}
	}

	private void addRecentRecipients(HashSet<String> addresses) {
		addresses.addAll(recentRecipients.getAddresses());
	}

	private void addLocalAddresses(HashSet<String> addresses) {
		for (String localAddress : localAddresses.getAddresses()) {
			addresses.add(localAddress);
		}
	}
}
