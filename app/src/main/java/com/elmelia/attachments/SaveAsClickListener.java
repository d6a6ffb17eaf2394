/*
 * Forwards Save As button clicks to the dialog, which fires onSaveAs with the selected entries.
 */
package com.elmelia.attachments;

import android.view.View;
import android.view.View.OnClickListener;

class SaveAsClickListener implements OnClickListener {
	final AttachmentsDialog owner;

	SaveAsClickListener(AttachmentsDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.fireSaveAs();
	}
}
