/*
 * Sets the fragment's status view to the current value of Strings.statusText().
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.Strings;

class SetTextRunnable implements Runnable {

	final MessageViewerFragment fragment;

	SetTextRunnable(MessageViewerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.views.statusView.setText(Strings.statusText());
	}
}
