/*
 * Collects mail addresses into one growing list. Callers can add ready Address objects, or strings
 * that InternetAddress.parse splits into addresses. getAddresses returns the list field itself, so
 * callers see and can change the live list.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class AddressCollector {
	private ArrayList<Address> addresses = new ArrayList<Address>();

	/**
	 * A null array adds nothing, but null elements inside a non-null array are added as they are.
	 */
	public void addAddresses(Address[] addresses) {
		if (addresses != null) {
			for (Address a : addresses) {
				this.addresses.add(a);
			}
		}
	}

	public void addParsedAddresses(String[] string) {
		if (string != null) {
			for (String s : string) {
				// Null and empty strings are skipped. A string that fails to parse adds nothing
				// and is dropped without a report, while addresses from earlier strings stay in
				// the list.
				if (s != null && !s.equals("")) {
					try {
						InternetAddress[] a = InternetAddress.parse(s);
						for (InternetAddress i : a) {
							addresses.add(i);
						}
					} catch (AddressException e) {
					}
				}
			}
		}
	}

	public void addAddress(Address address) {
		if (address != null) {
			addresses.add(address);
		}
	}

	/**
	 * Unlike addParsedAddresses, this method passes a parse failure to Track.it instead of
	 * discarding it.
	 */
	public synchronized void parseAndAdd(String string) {
		if (string != null) {
			try {
				InternetAddress[] a = InternetAddress.parse(string);
				for (InternetAddress i : a) {
					addresses.add(i);
				}
			} catch (AddressException e) {
				Track.it(e);
			}
		}
	}

	public ArrayList<Address> getAddresses() {
		return addresses;
	}
}
