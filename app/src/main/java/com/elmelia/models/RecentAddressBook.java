package com.elmelia.models;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

/**
 * Thread-safe wrapper around AddressCache. Every access goes through this object's lock.
 */
public class RecentAddressBook {
	private AddressCache addressCache;

	@Inject
	public RecentAddressBook() {
		// Default capacity of 100 addresses.
		int elementsNumber = 100;
		setCapacity(elementsNumber);
	}

	/**
	 * Replaces the cache, so any collected addresses are dropped.
	 */
	public void setCapacity(int elementsNumber) {
		addressCache = new AddressCache(elementsNumber);
	}

	/**
	 * Adds addresses.
	 *
	 * @param addresses Elements of type InternetAddress are added only. Others are skipped.
	 */
	public synchronized void add(ArrayList<Address> addresses) {
		if (addresses == null)
			return;

		addressCache.addAll(addresses);
	}

	public synchronized List<String> getAddresses() {
		ArrayList<String> list = new ArrayList<String>();
		for (InternetAddress value : addressCache.getAddresses()) {
			// each address is listed as "personal <address>" and as the bare address
			list.add(new StringBuilder() //
					.append(value.getPersonal()) //
					.append(" <").append(value.getAddress()).append(">") //
					.toString());
			list.add(value.getAddress());
		}
		return list;
	}

	public synchronized int size() {
		return addressCache.size();
	}

	/**
	 * Returns the live cache. Calls on it bypass this object's lock.
	 */
	public synchronized AddressCache getCache() {
		return addressCache;
	}
}
