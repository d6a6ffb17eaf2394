package com.elmelia.activity.messageactivity.drafts;

import android.view.View;

import com.elmelia.models.ModelEntry;

/**
 * Opens the bound draft. The root check ignores clicks coming from any other view this listener is
 * attached to.
 */
class DraftClickListener implements View.OnClickListener {

	final DraftsAdapter adapter;
	private final DraftViewHolder holder;
	private final ModelEntry item;

	DraftClickListener(DraftsAdapter adapter, DraftViewHolder holder, ModelEntry item) {
		this.adapter = adapter;

		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (v == holder.root) {
			adapter.presenter.openDraft(item);
		}
	}

}
