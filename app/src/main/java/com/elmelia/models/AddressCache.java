/*
 * Keeps a bounded set of e-mail addresses, keyed by lower-cased address, and tracks which were
 * seen most recently. addAll stamps each accepted address with a rising sequence number. When the
 * map grows past twice the capacity, entries are sorted newest first and only the capacity newest
 * are kept, in both the map and the list. getAddresses reads the map, so its order is the
 * HashMap's and not recency.
 */
package com.elmelia.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class AddressCache {
	private HashMap<String, AddressEntry> entriesByKey = new HashMap<String, AddressEntry>();
	private ArrayList<AddressEntry> entries = new ArrayList<AddressEntry>();
	private int sequence = 0;
	private int capacity;

	public AddressCache(int elementsNumber) {
		this.capacity = elementsNumber;
		sequence = 0;
	}

	private int nextSequence() {
		return ++sequence;
	}

	/**
	 * Adds addresses.
	 *
	 * @param addresses Elements of type InternetAddress are added only. Others are skipped.
	 */
	public void addAll(ArrayList<Address> addresses) {
		for (Address address : addresses) {
			if (!(address instanceof InternetAddress))
				continue;

			InternetAddress internetAddress = (InternetAddress) address;

			String addressValue = internetAddress.getAddress().trim();
			if (!addressValue.contains("@")) {
				// not an e-mail address
				continue;
			}

			String key = keyOf(internetAddress);

			AddressEntry entry;

			if (!entriesByKey.containsKey(key)) {
				entry = new AddressEntry();
				entry.address = internetAddress;

				entriesByKey.put(key, entry);
				entries.add(entry);
			} else {
				entry = entriesByKey.get(key);
			}

			// A repeated address also gets a fresh stamp, so seeing it again makes it recent.
			entry.sequence = nextSequence();
		}

		// Example: with capacity 100, trimming starts only once the map holds more than 200
		// entries, and it cuts back to the 100 newest.
		if (entriesByKey.size() > capacity * 2) {
			Collections.sort(entries, new AddressRecencyComparator(this));

			ArrayList<AddressEntry> list = new ArrayList<AddressEntry>();

			entriesByKey.clear();
			for (int i = 0; i < capacity; i++) {
				AddressEntry value = entries.get(i);
				String key = keyOf(value.address);
				list.add(value);
				entriesByKey.put(key, value);
			}

			entries = list;
		}
	}

	public ArrayList<InternetAddress> getAddresses() {
		ArrayList<InternetAddress> list = new ArrayList<InternetAddress>();
		for (AddressEntry value : entriesByKey.values()) {
			list.add(value.address);
		}
		return list;
	}

	private String keyOf(InternetAddress internetAddress) {
		return internetAddress.getAddress().toLowerCase();
	}

	public int size() {
		return entriesByKey.size();
	}
}
