/*
 * Unticks the read box whenever unread becomes ticked, so the user cannot pick both read and
 * unread.
 */
package com.elmelia.activity.messageslist;

import android.widget.CompoundButton;

class UnreadCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FilterDialog filterDialog;

	UnreadCheckListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			filterDialog.views.read.setChecked(false);
	}
}
