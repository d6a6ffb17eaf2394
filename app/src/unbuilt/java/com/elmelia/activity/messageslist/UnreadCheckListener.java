/*
 * Checking unread unchecks read, so together with the read listener the user cannot select both;
 * unchecking unread changes nothing.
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
		if (isChecked) {
			filterDialog.views.read.setChecked(false);
		}
	}
}
