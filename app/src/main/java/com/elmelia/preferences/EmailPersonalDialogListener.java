/*
 * Handles the positive button of the personal email dialog by storing the typed text on the
 * account preferences, saving them and then refreshing the summaries.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class EmailPersonalDialogListener implements android.content.DialogInterface.OnClickListener {
	final AccountPreferenceClickListener handler;
	private final InputDialog d;

	EmailPersonalDialogListener(AccountPreferenceClickListener __handler, InputDialog d) {
		handler = __handler;
		this.d = d;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.accountPreferences.emailPersonal = d.getText();
		handler.activity.accountPreferences.save();
		handler.activity.updateSummaries();
	}
}
