/*
 * Handles dialog item clicks: it dismisses the dialog and reports the email string at the clicked
 * index to the picker, so items must hold strings in dialog order.
 */
package com.elmelia;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.ArrayList;

class PickerItemClickListener implements OnClickListener {

	private final EmailAddressListener picker;


	private final ArrayList items;

	PickerItemClickListener(EmailAddressListener dlg,
			ArrayList items) {
		picker = dlg;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		dialog.dismiss();
		String email = (String) items.get(item);
		picker.onAddressSelected(email);
	}
}
