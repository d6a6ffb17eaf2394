/*
 * Passes the action at the clicked row's position to the callback, so the action list must follow
 * the adapter's row order.
 */
package com.elmelia.widget.overflow;

import android.view.View;
import android.widget.AdapterView;

import com.elmelia.widget.model.WidgetAction;

import java.util.List;

class OverflowItemClickListener implements AdapterView.OnItemClickListener {
	private final List actions;
	private final com.jalnetor.commons.callbacks.Callback callback;
	final OverflowAdapter adapter;

	OverflowItemClickListener(OverflowAdapter adapter, List actions, com.jalnetor.commons.callbacks.Callback callback) {
		this.adapter = adapter;
		this.actions = actions;
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast relies on the raw list holding only WidgetAction values.
		WidgetAction action = (WidgetAction) actions.get(position);
		callback.call(action);
	}
}
