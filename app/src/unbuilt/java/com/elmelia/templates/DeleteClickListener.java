/*
 * Per-row click handler that looks up the OnDeleteListener among the adapter's services and
 * reports the row position it was created with.
 */
package com.elmelia.templates;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	private final int position;
	final QuickResponseAdapter adapter;

	DeleteClickListener(QuickResponseAdapter responseAdapter, int position) {
		this.adapter = responseAdapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.services.get(OnDeleteListener.class).onDelete(position);
	}
}
