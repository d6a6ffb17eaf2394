/*
 * Turns a tap on a popup row into its WidgetAction and passes that action to the callback.
 */
package com.elmelia.widget.overflow;

import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.callbacks.Callback;
import com.elmelia.widget.model.WidgetAction;

import java.util.List;

class OverflowItemClickListener implements AdapterView.OnItemClickListener {

	final OverflowAdapter adapter;
	private final List actions;
	private final Callback listener;

	OverflowItemClickListener(OverflowAdapter adapter, List actions, Callback listener) {
		this.adapter = adapter;
		this.actions = actions;
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the action list the adapter built in row order; the raw types rely on
		// the adapter having passed WidgetAction values.
		WidgetAction action = (WidgetAction) actions.get(position);
		listener.call(action);
	}
}
