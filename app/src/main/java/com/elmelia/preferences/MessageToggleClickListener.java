/*
 * Flips the row's check box when its outer check zone is clicked, and the box's own change
 * listener then updates the model.
 */
package com.elmelia.preferences;

import android.view.View;

import com.elmelia.activity.messageslist.MessageRowHolder;

class MessageToggleClickListener implements View.OnClickListener {
    final MessagesListAdapter adapter;
	private final MessageRowHolder holder;

	MessageToggleClickListener(MessagesListAdapter __adapter, MessageRowHolder holder) {
		adapter = __adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.checkBox.setChecked(!holder.checkBox.isChecked());
	}
}
