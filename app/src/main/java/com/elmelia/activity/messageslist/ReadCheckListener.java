/*
 * Unticks the unread box whenever read becomes ticked. The matching listener ignores unticking, so
 * the two boxes cannot bounce back and forth.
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
		if (isChecked)
			filterDialog.views.unread.setChecked(false);
	}
}
