/*
 * Click listener that calls the viewer fragment's pauseState, whichever view was clicked.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {
	final MessageViewerFragment activity;

	NavigateClickListener(MessageViewerFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pauseState();
	}
}
