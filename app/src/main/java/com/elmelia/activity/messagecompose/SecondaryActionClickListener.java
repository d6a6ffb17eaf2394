/*
 * Click listener that sends each click to the activity's handleSecondaryClick; the clicked view
 * itself is not used.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	SecondaryActionClickListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleSecondaryClick();
	}
}
