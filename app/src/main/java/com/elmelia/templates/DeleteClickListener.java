/*
 * Handles a row's delete button by dispatching a delete request that carries the row position
 * fixed when the row view was bound.
 */
package com.elmelia.templates;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	final QuickResponseAdapter adapter;
	private final int position;

	DeleteClickListener(QuickResponseAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.host.dispatch(DeleteRequestListener.class).onItemDelete(position);
	}
}
