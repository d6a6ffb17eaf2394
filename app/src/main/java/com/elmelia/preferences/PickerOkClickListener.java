/*
 * On OK, casts the picker dialog's selected item to String and hands it to the owner's
 * onValueSelected.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class PickerOkClickListener implements DialogInterface.OnClickListener {
	final PickerDialogBase owner;

	PickerOkClickListener(PickerDialogBase owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		String value = (String) owner.dialog.getSelectedItem();
		owner.onValueSelected(value);
	}
}
