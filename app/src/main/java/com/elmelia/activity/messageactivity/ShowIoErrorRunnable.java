/*
 * Shows an IOException as a dialog on the fragment's context, using the translated I/O error
 * format.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Strings;

import java.io.IOException;

class ShowIoErrorRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final IOException error;

	ShowIoErrorRunnable(MessageViewerFragment fragment, IOException error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		Context context = fragment.getContext();
		String format = Strings.ioErrorFormat();
		// The message is wrapped in a one-element array, so String.format receives exactly one
		// argument for the format's placeholder.
		Object[] args = { error.getMessage() };
		String text = String.format(format, args);
		Dialogs.showMessage(context, text);
	}
}
