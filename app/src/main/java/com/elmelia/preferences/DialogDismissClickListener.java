/*
 * Button listener that only closes its dialog; the choice dialogs use it for their cancel button.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
