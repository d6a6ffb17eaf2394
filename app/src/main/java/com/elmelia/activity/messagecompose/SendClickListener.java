/*
 * Click handler that only calls the activity's hideHtmlView, whatever view was clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class SendClickListener implements View.OnClickListener {
	final MessageComposeActivity owner;

	SendClickListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.hideHtmlView();
	}
}
