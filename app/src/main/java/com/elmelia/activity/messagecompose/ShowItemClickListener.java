/*
 * On click, prefixes the bound contact item's description with a fixed code through CommonHelper,
 * then opens ContactViewer for that item using the context of the row view captured at
 * construction.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

import com.elmelia.codecs.CommonHelper;
import com.elmelia.contacts.ContactItem;
import com.elmelia.contacts.ContactViewer;

class ShowItemClickListener implements View.OnClickListener {
	final MessageAttachmentAdapter owner;
	private final ContactItem model;
	private final View row;

	ShowItemClickListener(MessageAttachmentAdapter owner, ContactItem model, View row) {
		this.owner = owner;
		this.model = model;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		ContactItem item = model;
		CommonHelper.prefixDescription(item, "M010");
		ContactViewer.show(row.getContext(), item);
	}
}
