/*
 * Click handler bound to one blacklist item and its row holder; it opens the adapter's dialog
 * through confirmDelete.
 */
package com.elmelia.spam;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final BlacklistAdapter adapter;
	private final ItemViewHolder holder;
	private final SpamBlacklistItem item;

	EditClickListener(BlacklistAdapter adapter, ItemViewHolder h, SpamBlacklistItem item) {
		this.adapter = adapter;
		this.holder = h;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Acts only for the holder's edit button.
		if (view == holder.editButton) {
			adapter.confirmDelete(item);
		}
	}
}
