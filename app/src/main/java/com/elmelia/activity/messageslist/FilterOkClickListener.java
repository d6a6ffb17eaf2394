/*
 * Positive-button handler of the filter dialog; pressing OK copies the widget values into the
 * dialog's working criteria through saveFilter.
 */
package com.elmelia.activity.messageslist;

import android.content.DialogInterface;

class FilterOkClickListener implements DialogInterface.OnClickListener {
	final FilterDialog filterDialog;

	FilterOkClickListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		filterDialog.saveFilter();
	}
}
