/*
 * When the contacts chooser dialog closes, reads the contacts chosen in it, shows a toast with
 * their count and hands them to the owner. The owner adds them to the row the chooser was opened
 * for.
 */
package com.elmelia.activity.messagecompose;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.Toasts;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.search.ContactsChooserActivity;

import java.util.List;

class ContactsDismissListener implements DialogInterface.OnDismissListener {
	private final ContactsChooserActivity chooser;
	private final RecipientRow row;
	final MessageComposeViews owner;

	ContactsDismissListener(MessageComposeViews owner, ContactsChooserActivity chooser, RecipientRow row) {
		this.owner = owner;
		this.chooser = chooser;
		this.row = row;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		List<ContactRecord> contacts = chooser.getChosenItems();
		Toasts.show(String.format("Selected %s contacts", contacts.size()));
		owner.addRecipientsFromList(row, contacts);
	}
}
