/*
 * When the dialog's positive button is pressed, reads the selected item and reports it through the
 * owner's notifyPicked. The item is an Integer color or null.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class ColorPickerOkListener implements DialogInterface.OnClickListener {
	final ColorPickerDialog owner;

	ColorPickerOkListener(ColorPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// null stands for the default color
		Integer color = (Integer) owner.dialog.getSelectedItem();
		owner.notifyPicked(color);
	}
}
