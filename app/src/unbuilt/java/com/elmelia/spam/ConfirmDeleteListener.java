/*
 * Positive-button handler for the adapter's edit dialog. On click it reads the dialog's current
 * text and passes it, with the captured item, to BlacklistAdapter.updateItem; the button index is
 * ignored.
 */
package com.elmelia.spam;

import android.content.DialogInterface;

import com.elmelia.InputDialog;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final BlacklistAdapter adapter;
	private final SpamBlacklistItem item;
	private final InputDialog dialog;

	ConfirmDeleteListener(BlacklistAdapter adapter, SpamBlacklistItem item, InputDialog dialog) {
		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		adapter.updateItem(item, dialog.getText());
	}
}
