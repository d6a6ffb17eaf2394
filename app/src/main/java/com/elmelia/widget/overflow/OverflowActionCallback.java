/*
 * Forwards a chosen overflow action to the list widget view registered under the activity's widget
 * id, and does nothing when no such view is found.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.callbacks.Callback;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.helpers.WidgetManager;
import com.elmelia.widget.list.listwidget.WidgetListView;

class OverflowActionCallback implements Callback<WidgetAction> {
	final BaseOverflowActivity activity;

	OverflowActionCallback(BaseOverflowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(WidgetAction action) {
		WidgetListView list = (WidgetListView)WidgetManager.findWidgetViewById(WidgetType.list, activity.widgetId);
		if (list != null) {
			if (action == WidgetAction.selectAll) {
				// For selectAll, the activity is finished before the list handles the action.
				activity.finish();
			}
			list.onOverflowClick(action, activity);
		}
	}
}
