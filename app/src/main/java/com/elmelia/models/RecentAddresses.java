/*
 * Wraps a RecentAddressList with a capacity of 100 and locks each read and add on this instance.
 * reset replaces the list with a new, empty one.
 */
package com.elmelia.models;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

public class RecentAddresses {
	private RecentAddressList list;

	@Inject
	public RecentAddresses() {
		reset(100);
	}

	synchronized public List<String> getEntries() {
		ArrayList<String> entries = new ArrayList<String>();

		for (InternetAddress a : list.getAddresses()) {
			String s = String.format("%s <%s>", a.getPersonal(), a.getAddress());
			entries.add(s);
			entries.add(a.getAddress());
		}

		return entries;
	}

	public void reset(int capacity) {
		list = new RecentAddressList(capacity);
	}

	synchronized public void add(ArrayList<Address> ics) {
		if (ics == null) {
			return;
		}

		list.addAddresses(ics);
	}

	synchronized public int size() {
		return list.size();
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	synchronized public RecentAddressList getList() {
		return list;
	}
}
