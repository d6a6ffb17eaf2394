/*
 * Opens a draft for editing through the adapter's presenter when the draft's row is clicked.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;

import com.elmelia.models.ModelEntry;

class DraftClickListener implements View.OnClickListener {
	final DraftsAdapter adapter;
	private final DraftHolder holder;
	private final ModelEntry draft;

	DraftClickListener(DraftsAdapter adapter, DraftHolder holder, ModelEntry draft) {
		this.adapter = adapter;
		this.holder = holder;
		this.draft = draft;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the row's root view count; DraftsAdapter.getView sets this listener on
		// that same view.
		if (v == holder.root) {
			adapter.presenter.editDraft(draft);
		}
	}

}
