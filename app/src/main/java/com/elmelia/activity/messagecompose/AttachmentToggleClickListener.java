package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;

class AttachmentToggleClickListener implements View.OnClickListener {
	final MessageComposeActivity activity;

	AttachmentToggleClickListener(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blocked toggles are ignored. Otherwise the shared modified flag is set and the options
		// are updated (onOptionChanged).
		if (!activity.isToggleBlocked((CheckBox)v)) {
			MessageComposeActivity.modified = true;
			activity.onOptionChanged();
		}
	}
}
