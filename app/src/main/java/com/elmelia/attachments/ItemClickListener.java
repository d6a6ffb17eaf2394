/*
 * Maps a tapped position to the entry in the dialog's list, the same list given to the adapter,
 * and fires it as an item click.
 */
package com.elmelia.attachments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ItemClickListener implements OnItemClickListener {
	final AttachmentsDialog owner;

	ItemClickListener(AttachmentsDialog owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.fireItemClick(owner.attachments.get(position));
	}
}
