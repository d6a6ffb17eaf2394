/*
 * Click handler that only calls the activity's showCryptoHelp, whatever view was clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class SendAfterCheckListener implements View.OnClickListener {
	final MessageComposeActivity owner;

	SendAfterCheckListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.showCryptoHelp();
	}
}
