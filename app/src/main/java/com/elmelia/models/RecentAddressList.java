/*
 * Keeps a bounded set of recently seen email addresses, keyed by lowercased address. Every
 * sighting stamps the entry with a counter that only ever increases. Once the set grows beyond
 * twice its capacity, the entries are sorted newest first and only capacity of them are kept.
 * index and entries always hold the same entries.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class RecentAddressList {
	/**
	 * index answers lookups by key, and entries is the list that gets sorted when the set is cut
	 * back.
	 */
	private HashMap<String, AddressEntry> index = new HashMap<String, AddressEntry>();
	private ArrayList<AddressEntry> entries = new ArrayList<AddressEntry>();
	private int sequence = 0;
	private int maxSize;

	public RecentAddressList(int capacity) {
		this.maxSize = capacity;
		sequence = 0;
	}

	private String keyOf(InternetAddress a) {
		return a.getAddress().toLowerCase();
	}

	private int nextSequence() {
		return ++sequence;
	}

	/**
	 * Iterates a HashMap, so the order of the result is unspecified.
	 */
	public ArrayList<InternetAddress> getAddresses() {
		ArrayList<InternetAddress> entries = new ArrayList<InternetAddress>();
		for (AddressEntry e : index.values()) {
			entries.add(e.address);
		}
		return entries;
	}

	public void addAddresses(ArrayList<Address> ics) {
		for (Address ad : ics) {
			if (!(ad instanceof InternetAddress)) {
				continue;
			}

			InternetAddress a = (InternetAddress) ad;

			// Addresses without "@" are skipped, as are non-internet addresses above.
			if (!a.getAddress().trim().contains("@")) {
				continue;
			}

			String key = keyOf(a);
			AddressEntry e;
			if (!index.containsKey(key)) {
				e = new AddressEntry();
				e.address = a;
				index.put(key, e);
				entries.add(e);
			} else {
				// A repeat sighting keeps the first InternetAddress object, and its personal name,
				// while moving the entry to the newest sequence.
				e = index.get(key);
			}
			e.sequence = nextSequence();
		}

		// Shrink back to maxSize once the index grows past twice that size.
		if (index.size() <= maxSize * 2) {
			return;
		}

		// Sorts descending by sequence. Example with maxSize 100: the list grows untouched to 200,
		// and the add that takes it past 200 cuts it to 100.
		Collections.sort(entries, new Comparator<AddressEntry>() {
			@Override
			public int compare(AddressEntry r1, AddressEntry r2) {
				return CompareUtils.compareInts(r2.sequence, r1.sequence);
			}

		});

		ArrayList<AddressEntry> entries2 = new ArrayList<AddressEntry>();
		index.clear();
		// Indexing up to maxSize is in range because this point is reached only when there are
		// more than 2 * maxSize entries; with maxSize 0, any add empties the list.
		for (int i = 0; i < maxSize; i++) {
			AddressEntry entry = entries.get(i);
			String key = keyOf(entry.address);
			entries2.add(entry);
			index.put(key, entry);
		}
		entries = entries2;
	}

	public int size() {
		return index.size();
	}

}
