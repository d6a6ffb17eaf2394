/*
 * Click handler for a checkbox that refreshes the activity's pgpHelper unless checkSmimeSelected
 * returns true for that checkbox.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;

class EncryptToggleListener implements View.OnClickListener {

	final MessageComposeActivity owner;

	EncryptToggleListener(MessageComposeActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!MessageComposeActivity.checkSmimeSelected(owner, (CheckBox) v)) {
			// The static flag is set before refresh runs, so the refresh already sees it.
			MessageComposeActivity.skipLegacyLoad = true;
			owner.pgpHelper.refresh();
		}
	}
}
