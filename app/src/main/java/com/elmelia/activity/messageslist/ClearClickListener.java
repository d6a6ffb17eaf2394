/*
 * Click handler for the filter dialog's clear button, which empties the dialog's working criteria
 * and redraws its fields.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final FilterDialog filterDialog;

	ClearClickListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onClick(View v) {
		filterDialog.reset();
	}
}
