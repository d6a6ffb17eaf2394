/*
 * Listener for the filter dialog's positive button, which calls the dialog's saveFilter when OK is
 * pressed.
 */
package com.elmelia.activity.messageslist;

import android.content.DialogInterface;

class FilterOkListener implements DialogInterface.OnClickListener {
	final FilterDialog filterDialog;

	FilterOkListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		filterDialog.saveFilter();
	}
}
