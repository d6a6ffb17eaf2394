package com.elmelia.widget.state;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;

import com.elmelia.widget.WidgetUpdater;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.view.CounterWidget;
import com.elmelia.widget.view.ListWidgetView;

import java.util.List;

/**
 * Process-wide static state. Every field stays null until assigned elsewhere, so readers must run
 * after setup.
 */
public final class WidgetContext {
	public static WidgetUpdater widget;
	public static Context appContext;
	public static AppWidgetManager appWidgetManager;
	public static ComponentName componentName;

	public static List<CounterWidget> widgetList = null;
	public static ListWidgetView currentLayout = null;
	public static List<ListWidgetPresenter> listWidgets = null;

	/**
	 * Throws NullPointerException while appContext is unset.
	 */
	public static final boolean isPortrait() {
		return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
