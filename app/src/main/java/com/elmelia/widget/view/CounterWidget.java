package com.elmelia.widget.view;

import android.widget.RemoteViews;

import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.state.WidgetContext;

/**
 * The icon widget: the account's icon and name with its unread count; a tap opens the account.
 */
public class CounterWidget extends WidgetBase {

	public CounterWidget(int widgetId) {
		super(widgetId, "WidgetCounter");
	}

	@Override
	public void update(int count) {
		logInvalidate(count);
		getStateHolder().unreadCount = count;
		views = new RemoteViews(WidgetContext.context.getPackageName(), LayoutIds.widget_icon_counter);
		setIconResource(ViewIds.widget_account_icon);
		setAccountNameText(ViewIds.widget_account_name);
		// no badge without unread mail
		views.setTextViewText(ViewIds.widget_unread, Integer.toString(count));
		views.setViewVisibility(ViewIds.widget_unread, count > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
		createIntent(ViewIds.widget_counter_layout, null, getController().getWidgetIntent(getAccountName()));
		pushUpdate();
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.counter;
	}
}
