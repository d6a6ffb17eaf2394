/*
 * Click handler that forwards OK taps to the dialog, which saves the password only when both
 * entries match.
 */
package com.elmelia.af;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	OkClickListener(ChangeLockPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.onOkClicked();
	}

	final ChangeLockPasswordDialog dialog;
}
