/*
 * Keeps the read and unread filter boxes mutually exclusive: checking read unchecks unread, while
 * unchecking read leaves unread as it is.
 */
package com.elmelia.activity.messageslist;

import android.widget.CompoundButton;

class ReadCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FilterDialog filterDialog;

	ReadCheckListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			filterDialog.views.unread.setChecked(false);
		}
	}
}
