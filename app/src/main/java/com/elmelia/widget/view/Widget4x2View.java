package com.elmelia.widget.view;

import android.widget.RemoteViews;

import com.elmelia.LayoutIds;
import com.elmelia.widget.state.WidgetContext;

/**
 * The 4x2 provider view of hosts below SDK 14: its layout pushed to every widget of the provider.
 */
public class Widget4x2View extends WidgetView {

	@Override
	public void refresh() {
		RemoteViews views = new RemoteViews(WidgetContext.context.getPackageName(), LayoutIds.widget_main_4x2);
		WidgetContext.appWidgetManager.updateAppWidget(WidgetContext.componentName, views);
	}
}
