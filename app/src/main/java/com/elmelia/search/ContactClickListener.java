/*
 * Click handler for a row's group indicator. It reports the bound contact's sortOrder, the id used
 * throughout the selection, to the adapter, which forwards it to the registered ChooserListener.
 */
package com.elmelia.search;

import android.view.View;

import com.elmelia.contacts.ContactRecord;

class ContactClickListener implements View.OnClickListener {
	final ContactsAdapter adapter;
	private final ContactRecord contact;

	ContactClickListener(ContactsAdapter adapter, ContactRecord contact) {
		this.adapter = adapter;
		this.contact = contact;
		
	}

	@Override
	public void onClick(View v) {
		adapter.notifyItemClicked(contact.sortOrder);
	}
}
