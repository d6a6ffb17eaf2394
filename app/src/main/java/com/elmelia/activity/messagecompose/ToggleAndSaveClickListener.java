/*
 * Click handler for an option check box. Unless the activity blocks that toggle, it sets the
 * shared static modified flag and reports the option change.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;

class ToggleAndSaveClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	ToggleAndSaveClickListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a CheckBox, because it is cast directly.
		if (!activity.isToggleBlocked((CheckBox)v)) {
			MessageComposeActivity.modified = true;
			activity.onOptionChanged();
		}
	}
}
