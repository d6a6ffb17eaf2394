/*
 * Calls save on the dialog's preferences when the dialog button is clicked, ignoring which button
 * it was. The parameter named dialog hides the field, so this.dialog is needed.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	final NotificationChannelsDialog dialog;

	PositiveClickListener(final NotificationChannelsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.preferences.save();
	}
}
