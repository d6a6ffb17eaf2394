/*
 * Click handler placed on the bar, its text and its item area; each click calls onToggleClicked,
 * which either opens the dialog or shows or hides the rows.
 */
package com.elmelia.av;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final SignatureStatusView owner;

	ToggleClickListener(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void onClick(View v) {
		owner.onToggleClicked();
	}
}
