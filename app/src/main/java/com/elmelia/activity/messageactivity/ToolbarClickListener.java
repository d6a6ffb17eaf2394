/*
 * Click listener that opens the viewer fragment's error details.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
	final MessageViewerFragment activity;

	ToolbarClickListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showErrorDetails();
	}
}
