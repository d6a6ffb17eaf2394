/*
 * Turns a chooser item click into the activity opening the member dialog for that contact id.
 */
package com.elmelia.search;

class ChooserItemListener implements ChooserListener {
	final ContactsChooserActivity activity;

	ChooserItemListener(ContactsChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void notifyItemClicked(int contactId) {
		activity.showItemDialog(contactId);
	}
}
