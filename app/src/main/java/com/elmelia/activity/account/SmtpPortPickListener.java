/*
 * Handles a pick from a list dialog. The chosen entry, items[which], goes to the activity's trace,
 * then the dialog is dismissed. which must be a valid index into items.
 */
package com.elmelia.activity.account;

import android.content.DialogInterface;

class SmtpPortPickListener implements DialogInterface.OnClickListener {
	final IdentitySetupSmtpActivity activity;

	SmtpPortPickListener(IdentitySetupSmtpActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	private final String[] items;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String account = items[which];
		activity.trace(account);
		dialog.dismiss();
	}
}
