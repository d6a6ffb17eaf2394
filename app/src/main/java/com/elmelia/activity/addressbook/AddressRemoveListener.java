/*
 * Event-bus callback sent when an address row asks to be removed.
 */
package com.elmelia.activity.addressbook;

public interface AddressRemoveListener {
	void onAddressRemove(Address2 address);
}
