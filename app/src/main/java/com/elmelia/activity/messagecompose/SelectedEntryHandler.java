/*
 * Drop-down handler that stores the picked candidate as the recipient's selected entry.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.TextView;

import com.elmelia.DropDownModel;
import com.elmelia.DropDownSelector;

class SelectedEntryHandler extends DropDownSelector {
	final SignerAdapter owner;

	SelectedEntryHandler(SignerAdapter owner, View aRecipientsListView,
			TextView textView, DropDownModel item, int dropDownItemView, Recipient entry) {
		super(aRecipientsListView, textView, item, dropDownItemView);
		this.owner = owner;
		this.entry = entry;
	}

	private final Recipient entry;

	@Override
	protected void onItemSelected(int position) {
		// position indexes entry.recipients, so the drop-down items must be in the same order as
		// that list; an out-of-range position throws.
		entry.entry = entry.recipients.get( position );
	}
}
