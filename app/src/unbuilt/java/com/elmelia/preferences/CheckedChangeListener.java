/*
 * Makes the dialog re-read all its views on every checkbox change. The button and its new checked
 * state are not used.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final NotificationChannelsDialog dialog;

	CheckedChangeListener(final NotificationChannelsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.readViews();
	}
}
