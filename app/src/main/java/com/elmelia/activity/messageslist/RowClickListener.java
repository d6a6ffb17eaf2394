/*
 * Listener set on the check box itself. Android toggles a CheckBox before its click listener runs,
 * so unlike CheckBoxClickListener this one only reports the position to the adapter.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class RowClickListener implements View.OnClickListener {
	final MessageListAdapter adapter;
	private final MessageRowHolder holder;
	private final int position;

	RowClickListener(MessageListAdapter adapter, MessageRowHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.onCheckChanged(holder.checkBox, position);
	}
}
