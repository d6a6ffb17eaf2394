/*
 * Forwards a tap on a signer row's check box to the signer list, passing the box, name label and
 * recipient captured when the row was bound.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class CheckBoxClickListener implements View.OnClickListener {
	private final TextView name;
	private final CheckBox checkBox;
	/**
	 * Null when built for the trailing load-state row, because getView binds that row without a
	 * recipient.
	 */
	private final ComposeRecipient composeRecipient;
	final SignerListView owner;

	CheckBoxClickListener(SignerListView owner, CheckBox checkBox, TextView name, ComposeRecipient composeRecipient) {
		this.owner = owner;
		this.checkBox = checkBox;
		this.name = name;
		this.composeRecipient = composeRecipient;
	}

	@Override
	public void onClick(View v) {
		owner.onCheckChanged(checkBox, name, composeRecipient);
	}
}
