/*
 * Click handler for a row's action button; it asks the row view to show the error of the item it
 * last bound.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class MessageRowClickListener implements View.OnClickListener {

	final MessageRowView row;

	MessageRowClickListener(MessageRowView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		row.showError();
	}
}
