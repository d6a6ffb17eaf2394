/*
 * Handles the positive button of the auto-CC edit dialog: it copies the dialog's text into the
 * account preferences, saves them and refreshes the summaries.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class AutoCcConfirmListener implements android.content.DialogInterface.OnClickListener {
	final AccountAutoCcClickListener listener;

	/**
	 * The same dialog this listener is attached to, kept so its text can be read on click.
	 */
	private final InputDialog selector;

	AutoCcConfirmListener(AccountAutoCcClickListener listener, InputDialog selector) {
		this.listener = listener;
		this.selector = selector;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.owner.accountPreferences.autoCc = selector.getText();
		listener.owner.accountPreferences.save();
		listener.owner.updateSummaries();
	}
}
