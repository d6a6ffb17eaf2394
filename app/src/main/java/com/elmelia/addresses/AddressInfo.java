package com.elmelia.addresses;

/**
 * An address with the times it was created and last updated.
 */
public class AddressInfo {
	public long created;
	public long updated;
}
