/*
 * Keeps an in-memory map of address book entries keyed by entry key, filled from
 * AddressBookStorage when the manager is constructed. save and remove write to storage first and
 * then update the map. Every public method synchronizes on the manager.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class AddressBookManager {
	private AddressBookStorage storage;
	private HashMap<String, AddressBookEntry> entriesByKey = new HashMap<String, AddressBookEntry>();

	@Inject
	public AddressBookManager(AddressBookStorage storage) {
		this.storage = storage;

		load();
	}

	/**
	 * The returned view is live, so later saves and removes show through it.
	 */
	public synchronized Collection<AddressBookEntry> getAll() {
		return Collections.unmodifiableCollection(entriesByKey.values());
	}

	/**
	 * The name is looked up as a map key, so it matches only an entry whose key equals it; null is
	 * returned when there is no match.
	 */
	public synchronized AddressBookEntry findByName(String name) {
		AddressBookEntry p = entriesByKey.get(name);
		return p;
	}

	public synchronized void save(AddressBookEntry entry) {
		storage.save(entry);
		index(entry);
	}

	public synchronized void remove(String key) {
		storage.remove(key);
		entriesByKey.remove(key);
	}

	private void load() {
		for (AddressBookEntry p : storage.loadAll()) {
			index(p);
		}
	}

	private void index(AddressBookEntry p) {
		entriesByKey.put(p.key, p);
	}

}
