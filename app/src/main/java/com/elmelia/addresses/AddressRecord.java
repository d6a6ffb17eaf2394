package com.elmelia.addresses;

/**
 * A stored address row's numeric value.
 */
public class AddressRecord {
	public long value;
}
