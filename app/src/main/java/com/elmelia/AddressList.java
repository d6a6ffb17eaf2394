/*
 * Collects javax.mail addresses into one list, from comma-separated strings, single addresses or
 * arrays, and exposes that same list to callers.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressList {

	private ArrayList<Address> addresses = new ArrayList<Address>();

	public ArrayList<Address> getAddresses() {
		// Returns the live list, not a copy.
		return addresses;
	}

	/**
	 * A null string adds nothing; a string with two addresses separated by a comma adds two; a
	 * parse failure is tracked and adds nothing.
	 */
	public synchronized void addParsed(String scan) {
		if (scan != null) {
			try {
				InternetAddress[] result = InternetAddress.parse(scan);
				for (InternetAddress a : result) {
					addresses.add(a);
				}
			} catch (AddressException e) {
				Track.it(e);
			}
		}
	}

	public void addAddress(Address address) {
		if (address != null) {
			addresses.add(address);
		}
	}

	public void addParsedAll(String[] scans) {
		if (scans != null) {
			for (String scan : scans) {
				// Null and empty strings are skipped; a string that fails to parse is dropped
				// silently and the rest are still parsed.
				if (scan != null && !scan.equals("")) {
					try {
						InternetAddress[] result = InternetAddress.parse(scan);
						for (InternetAddress a : result) {
							addresses.add(a);
						}
					} catch (AddressException ex) {
					}
				}
			}
		}
	}

	public void addAddresses(Address[] from) {
		if (from != null) {
			for (Address a : from) {
				// Unlike addAddress, null elements of the array are added as they are.
				addresses.add(a);
			}
		}
	}

}
