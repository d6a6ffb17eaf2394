/*
 * Click handler for one draft row: a click on the holder's root view opens that row's draft
 * through the adapter's controller (editDraft), and clicks on any other view do nothing.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;

import com.elmelia.models.MessageSummary;

class DraftClickListener implements View.OnClickListener {

	final DraftsAdapter adapter;
	private final DraftViewHolder holder;
	private final MessageSummary item;

	DraftClickListener(DraftsAdapter adapter, DraftViewHolder holder, MessageSummary item) {
		this.adapter = adapter;

		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (v == holder.root) {
			adapter.controller.editDraft(item);
		}
	}

}
