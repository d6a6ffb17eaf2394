/*
 * Event-bus callback carrying an address and the new email text for it.
 */
package com.elmelia.activity.addressbook;

public interface AddressChangeListener {
	void onAddressChanged(Address2 address, String newEmail);
}
