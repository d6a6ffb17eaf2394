/*
 * Keeps the adapter's selection in step with a row checkbox: on each click it adds or removes the
 * row's item according to the box's new checked state, then synchronously publishes a
 * RefreshListener refresh.
 */
package com.elmelia.attachments2;

import android.view.View;

import com.elmelia.activity.messageactivity.listeners.RefreshListener;

class CheckBoxClickListener implements View.OnClickListener {
	final AttachmentsAdapter adapter;
	private final AttachmentRowHolder holder;
	private final AttachmentItem item;

	CheckBoxClickListener(AttachmentsAdapter adapter, AttachmentRowHolder holder, AttachmentItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			adapter.selection.add(item);
		} else {
			adapter.selection.remove(item);
		}
		adapter.eventBus.getSyncPublisher(RefreshListener.class).onRefresh();
	}
}
