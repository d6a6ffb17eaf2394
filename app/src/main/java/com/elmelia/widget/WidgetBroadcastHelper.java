package com.elmelia.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.state.WidgetContext;

/**
 * The list provider's path on hosts below SDK 14, which have no collection widgets: the provider
 * class is stored as the widget of the app, and its one view (WidgetView) is redrawn.
 */
public class WidgetBroadcastHelper {

	public static void registerConfigReceiver(Context context, AppWidgetProvider provider) {
		WidgetViewManager.ensureInstances(context);
		WidgetPrefs.setWidgetName(provider.getClass());
	}

	public static void onWidgetReceive(Context context, Intent intent, AppWidgetProvider provider) {
		WidgetViewManager.ensureInstances(context);
		if (WidgetContext.widgetView != null) {
			WidgetContext.widgetView.refresh();
		}
	}

	public static void onWidgetDeleted() {
		WidgetPrefs.clearPrefs();
	}
}
