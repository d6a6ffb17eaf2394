package com.elmelia.widget.state;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;

import com.elmelia.widget.WidgetUpdateReceiver;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.view.CounterWidget;
import com.elmelia.widget.view.WidgetView;

import java.util.List;

/**
 * Process-wide static state. Every field stays null until assigned elsewhere, so readers must run
 * after setup.
 */
public final class WidgetContext {
	public static WidgetUpdateReceiver updateReceiver;
	public static Context context;
	public static AppWidgetManager appWidgetManager;
	public static ComponentName componentName;

	public static List<CounterWidget> counterViews = null;
	public static WidgetView widgetView = null;
	public static List<WidgetListController> listViews = null;

	/**
	 * Throws NullPointerException while context is unset.
	 */
	public static final boolean isPortrait() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
