/*
 * When the group-members dialog closes, drops groups left without selected members, which also
 * recounts and refreshes, then re-enables the chooser's filter button.
 */
package com.elmelia.search;

import android.content.DialogInterface;

class ContactsDismissListener implements DialogInterface.OnDismissListener {
	final ContactsChooserActivity activity;

	ContactsDismissListener(ContactsChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.selection.pruneEmptyGroups();
		activity.views.filterButton.setEnabled(true);
	}
}
