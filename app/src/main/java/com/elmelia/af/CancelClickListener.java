/*
 * Click handler that forwards cancel-button taps to its ChangeLockPasswordDialog, which dismisses
 * itself.
 */
package com.elmelia.af;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	CancelClickListener(ChangeLockPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.onCancelClicked();
	}

	final ChangeLockPasswordDialog dialog;
}
