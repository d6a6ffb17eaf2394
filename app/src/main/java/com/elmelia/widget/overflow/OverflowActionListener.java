/*
 * Receives a chosen popup action and forwards it, along with the activity, to the widget's list
 * controller.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.callbacks.Callback;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;

class OverflowActionListener implements Callback<WidgetAction> {

	final BaseOverflowActivity activity;

	OverflowActionListener(BaseOverflowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(WidgetAction action) {
		WidgetListController listController;
		listController = (WidgetListController) WidgetViewManager.findViewById(WidgetType.list, activity.appWidgetId);
		// If the widget's list is gone, the tap is ignored and the menu stays open.
		if (listController == null) {
			return;
		}

		// selectAll closes the menu before forwarding; other actions are forwarded without
		// finishing here.
		if (action == WidgetAction.selectAll) {
			activity.finish();
		}

		listController.onOverflowClick(action, activity);
	}
}
