/*
 * Shows text as a short toast. One Toast kept in fragment.toast is reused, so later messages
 * replace its text rather than adding new Toast objects.
 */
package com.elmelia.activity.messageactivity;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final String text;

	ShowToastRunnable(MessageViewerFragment fragment, String text) {
		this.fragment = fragment;
		this.text = text;
	}

	@Override
	public void run() {
		if (fragment.toast == null) {
			fragment.toast = Toast.makeText(fragment.getContext(), text, Toast.LENGTH_SHORT);
		} else {
			fragment.toast.setText(text);
		}

		fragment.toast.show();
	}
}
