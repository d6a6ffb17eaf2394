/*
 * One watcher serves the To, Cc, Bcc and Reply-To fields. It finds the changed field by comparing
 * the edited text with each row's Editable by reference. It then asks the owner to update that
 * row's recipients, passing the matching header name.
 */
package com.elmelia.activity.messagecompose;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnetor.pgp.UnexpectedException;

class RecipientFieldWatcher implements TextWatcher {
	final MessageComposeViews owner;

	RecipientFieldWatcher(MessageComposeViews owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s == owner.toRow.recipientField.getText()) {
			owner.updateRecipientsIfChanged(owner.toRow, "To");
		} else if (s == owner.ccRow.recipientField.getText()) {
			owner.updateRecipientsIfChanged(owner.ccRow, "Cc");
		} else if (s == owner.bccRow.recipientField.getText()) {
			owner.updateRecipientsIfChanged(owner.bccRow, "Bcc");
		} else if (s == owner.replyToRow.recipientField.getText()) {
			owner.updateRecipientsIfChanged(owner.replyToRow, "Reply-To");
		} else {
			// Text that belongs to none of the four rows is not expected here and throws.
			throw new UnexpectedException();
		}
	}
}
