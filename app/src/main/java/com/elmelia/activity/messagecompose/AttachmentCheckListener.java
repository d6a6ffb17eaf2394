/*
 * Click handler for a signer row in SignerListView: it toggles the row's checkbox, then passes the
 * checkbox, name view and ComposeRecipient to the list's onCheckChanged.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmelia.parsing.MailUtils;

class AttachmentCheckListener implements View.OnClickListener {
	final SignerListView owner;
	private final CheckBox checkBox;
	private final TextView nameView;
	/**
	 * The recipient this row shows, passed unchanged to onCheckChanged on each click.
	 */
	private final ComposeRecipient attachment;

	AttachmentCheckListener(SignerListView owner, CheckBox check,
			TextView nameView, ComposeRecipient attachment) {
		this.owner = owner;
		this.checkBox = check;
		this.nameView = nameView;
		this.attachment = attachment;
	}

	@Override
	public void onClick(View v) {
		// The toggle happens first, so onCheckChanged sees the state after the click.
		MailUtils.toggleVisibility(checkBox);
		owner.onCheckChanged(checkBox, nameView, attachment);
	}
}
