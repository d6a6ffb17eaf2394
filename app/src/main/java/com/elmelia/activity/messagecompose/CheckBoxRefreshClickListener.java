/*
 * Click handler for a signer row that flips the row's check box itself and then tells the adapter,
 * passing the check box, its text view and the recipient.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.codecs.CommonHelper;

class CheckBoxRefreshClickListener implements View.OnClickListener {
	final SignerAdapter owner;

	CheckBoxRefreshClickListener(SignerAdapter owner, CheckBox check,
			TextView txt, Recipient recipient) {
		this.owner = owner;
		this.check = check;
		this.txt = txt;
		this.recipient = recipient;
	}

	private final CheckBox check;
	private final TextView txt;
	private final Recipient recipient;

	@Override
	public void onClick(View v) {
		// The clicked view is ignored; toggling first means onCheckChanged sees the new checked
		// state.
		CommonHelper.toggleCheckBox(check);
		owner.onCheckChanged(check, txt, recipient);
	}
}
