/*
 * Click handler for a signer check box that passes the check box, its text view and the recipient
 * to the adapter without toggling anything itself, so it relies on the click having already
 * changed the state.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class CheckBoxClickListener implements View.OnClickListener {
	final SignerAdapter owner;

	CheckBoxClickListener(SignerAdapter owner, CheckBox check, TextView txt,
			Recipient recipient) {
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
		owner.onCheckChanged(check, txt, recipient);
	}
}
