/*
 * Click listener that asks the viewer fragment to load the message's full content.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
	final MessageViewerFragment activity;

	SecondaryClickListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadFullContent();
	}
}
