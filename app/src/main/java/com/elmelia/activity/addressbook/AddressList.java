/*
 * A typed ArrayList of Address2 entries; its three constructors pass straight to ArrayList's
 * empty, copying and initial-capacity forms.
 */
package com.elmelia.activity.addressbook;

import java.util.ArrayList;
import java.util.Collection;

public class AddressList extends ArrayList<Address2> {
	private static final long serialVersionUID = 1L;

	public AddressList() {
		super();
	}

	public AddressList(Collection<? extends Address2> collection) {
		super(collection);
	}

	public AddressList(int capacity) {
		super(capacity);
	}
}
