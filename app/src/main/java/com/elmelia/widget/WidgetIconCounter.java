package com.elmelia.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.view.WidgetBase;

import java.util.List;

/**
 * Provider of the icon (unread counter) widget: an update redraws each widget with its account's
 * unread count, a delete drops its preferences and view.
 */
public class WidgetIconCounter extends AppWidgetProvider {

	/** The widget views and preferences are set up before any broadcast is handled. */
	@Override
	public void onReceive(Context context, Intent intent) {
		WidgetViewManager.ensureInstances(context);
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		WidgetViewManager.ensureInstances(context);
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				Track.me("WidgetCounter", "WidgetIconCounter onUpdate. WidgetId: %d", widgetId);
				WidgetBase widget = WidgetViewManager.findViewById(WidgetType.counter, widgetId);
				if (widget == null) {
					WidgetAccount spec = WidgetPrefs.loadWidgetEntry(widgetId, WidgetType.counter);
					// not configured (yet)
					if (spec == null) {
						continue;
					}
					widget = WidgetViewManager.createView(spec, widgetId, WidgetType.counter);
				}
				String accountName = widget.getAccountName();
				List<String> accounts = WidgetViewManager.isCombinedInbox(accountName) ? null
						: CollectionUtils.asList(new String[]{accountName});
				WidgetViewManager.updateViewCount(widget, ServiceLocator.get(WidgetController.class).getWidgetEntries(accounts));
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				WidgetPrefs.removeWidget(widgetId, WidgetType.counter);
				WidgetViewManager.removeView(WidgetType.counter, widgetId);
			}
		}
		super.onDeleted(context, appWidgetIds);
	}
}
