/*
 * Passes the spinner's selected position to the dialog's applyMask, so each selection change
 * updates the dialog. When the selection is cleared, nothing happens.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.AdapterView;

class ModeSelectedListener implements AdapterView.OnItemSelectedListener {
	final NotificationChannelsDialog dialog;

	ModeSelectedListener(final NotificationChannelsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		dialog.applyMask(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
