/*
 * Click handler for one attachment row's checkbox, fixed to a row position: it recolors the name,
 * stores the checked state in the adapter's model at that position, and then asks the adapter to
 * redraw.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class AttachmentCheckClickListener implements View.OnClickListener {
	final AttachmentsAdapter owner;
	private final CheckBox checkBox;
	private final TextView nameView;
	private final int position;

	AttachmentCheckClickListener(AttachmentsAdapter owner, CheckBox check,
			TextView nameView, int position) {
		this.owner = owner;
		this.checkBox = check;
		this.nameView = nameView;
		this.position = position;
	}

	public void onClick(View v) {
		owner.applyCheckedColor(checkBox, nameView);
		owner.model.setMessageUnread(position, checkBox.isChecked());
		// Makes getView rebuild the rows from the model, so every row matches the stored state.
		owner.notifyDataSetChanged();
	}
}
