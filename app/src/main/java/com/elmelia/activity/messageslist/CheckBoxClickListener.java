/*
 * Click handler for the zone around a row's check box; it toggles the box itself, then reports the
 * box and the row position to the adapter.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;
	private final MessageRowHolder holder;
	private final int position;

	CheckBoxClickListener(MessageListAdapter adapter, MessageRowHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// The toggle must come first, because onCheckChanged reads the new state through
		// isChecked.
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
		adapter.onCheckChanged(holder.checkBox, position);
	}
}
