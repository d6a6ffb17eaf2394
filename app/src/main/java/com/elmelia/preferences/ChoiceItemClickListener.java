/*
 * Handles a tap on a row of a single-choice dialog: the row index selects the matching entry of
 * results, which goes to the callback before the dialog closes.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.callbacks.Callback;

import java.util.List;

class ChoiceItemClickListener implements DialogInterface.OnClickListener {
	private final List results;
	private final Callback<Object> callback;

	ChoiceItemClickListener(List results, Callback<Object> callback) {
		this.results = results;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object value = this.results.get(which);
		this.callback.onValue(value);
		dialog.dismiss();
	}
}
