/*
 * Pairs an address with the sequence stamp AddressCache uses to rank recency.
 */
package com.elmelia.models;

import javax.mail.internet.InternetAddress;

public class AddressEntry {
	public InternetAddress address;
	public int sequence;
}
