/*
 * Click handler for a checkbox that calls the activity's onSmimeToggled unless checkSmimeSelected
 * returns true for that checkbox.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;

class SignToggleListener implements View.OnClickListener {

	final MessageComposeActivity owner;

	SignToggleListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!MessageComposeActivity.checkSmimeSelected(owner, (CheckBox) v)) {
			// The static flag is set before onSmimeToggled, so the toggle handling already sees
			// it.
			MessageComposeActivity.skipLegacyLoad = true;
			owner.onSmimeToggled();
		}
	}
}
