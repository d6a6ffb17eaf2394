/*
 * A list of Address2 entries under its own type name, with the standard ArrayList constructors;
 * groups hold their members in it.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class AddressList extends ArrayList<Address2> {

	private static final long serialVersionUID = 1L;

	public AddressList() {
		super();
	}

	public AddressList(int capacity) {
		super(capacity);
	}

	public AddressList(Collection<? extends Address2> collection) {
		super(collection);
	}
}
