/*
 * Forwards each update, deletion and broadcast to one of two handlers, chosen by an SDK check that
 * is stored in a field the first time any callback needs it. Every callback logs the action or
 * widget id before forwarding, and the V14 path gets one call per widget id.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.widget.WidgetBroadcastHelper;

/**
 * Hands widget events to WidgetListProviderV14 on SDK 14 and above, and to
 * WidgetBroadcastHelper otherwise.
 */
public class WidgetListProviderGlobal extends AppWidgetProvider {

	/**
	 * Null until isV14 first runs; after that it holds the result for the life of this instance.
	 */
	private Boolean v14Enabled = null;

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				Track.me("WidgetList",
						"WidgetListProvider onUpdate. WidgetId: %d", widgetId);
				// On the older path registerProvider is called once per widget id in the array,
				// not once per update.
				if (isV14())
					WidgetListProviderV14.updateWidget(appWidgetManager,
							widgetId);
				else
					WidgetBroadcastHelper.registerProvider(context, this);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				Track.me("WidgetList",
						"WidgetListProvider onDelete. WidgetId: %d", widgetId);
				if (isV14())
					WidgetListProviderV14.removeWidget(widgetId);
				else
					WidgetBroadcastHelper.onWidgetDeleted();
			}
			super.onDeleted(context, appWidgetIds);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int widgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
		Track.me("WidgetList",
				"WidgetListProvider onReceive [%s] widgetId = %d", action,
				widgetId);
		super.onReceive(context, intent);

		// From SDK 14 up, intents without a widget id are dropped; the older path receives every
		// intent, with or without an id.
		if (isV14()) {
			if (widgetId != -1) {
				WidgetListProviderV14.handleReceive(intent, action, widgetId);
			}
		} else {
			WidgetBroadcastHelper.dispatchReceive(context, intent, this);
		}
	}

	private boolean isV14() {
		// Computed once and cached.
		if (v14Enabled == null) {
			// For example SDK 13 gives false and 14 or higher gives true.
			v14Enabled = AppVersion.getSdkVersion() >= 14;
		}
		return v14Enabled;
	}
}
