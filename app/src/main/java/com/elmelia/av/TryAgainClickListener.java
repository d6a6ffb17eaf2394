/*
 * Click handler for the "Validate again" row; it calls verify, which notifies
 * SignatureChangeListener listeners through the navigator.
 */
package com.elmelia.av;

import android.view.View;

class TryAgainClickListener implements View.OnClickListener {

	final SignatureStatusView owner;

	TryAgainClickListener(SignatureStatusView avStatusBar) {
		owner = avStatusBar;
	}

	@Override
	public void onClick(View v) {
		owner.verify();
	}
}
