/*
 * Writes a row check box's state into the loaded flag of the message model bound to that row, so
 * the choice outlives view recycling.
 */
package com.elmelia.preferences;

import android.widget.CompoundButton;

import com.elmelia.activity.messageslist.MessageRowModel;

class MessageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MessagesListAdapter adapter;
	private final MessageRowModel item;

	MessageCheckedChangeListener(MessagesListAdapter __adapter, MessageRowModel item) {
		adapter = __adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.loaded = isChecked;
	}
}
