/*
 * Click listener for the clear button that resets the filter dialog, clearing every criterion and
 * refilling its views.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ClearFilterListener implements View.OnClickListener {
	final FilterDialog filterDialog;

	ClearFilterListener(FilterDialog filterDialog) {
		this.filterDialog = filterDialog;
	}

	@Override
	public void onClick(View v) {
		filterDialog.reset();
	}
}
