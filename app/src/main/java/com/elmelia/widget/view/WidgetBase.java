package com.elmelia.widget.view;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.helpers.RemoteViewsHelper;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.state.WidgetContext;

/**
 * One widget on the home screen: its id, the account it was configured with (read back from the
 * widget preferences) and the remote views it pushes to the widget manager.
 */
public abstract class WidgetBase {
	private final int widgetId;
	private final String logTag;
	private final WidgetAccount stateHolder;
	protected RemoteViews views;

	protected WidgetBase(int widgetId, String logTag) {
		this.widgetId = widgetId;
		this.logTag = logTag;
		WidgetAccount stored = WidgetPrefs.loadWidgetEntry(widgetId, getWidgetType());
		this.stateHolder = stored != null ? stored : new WidgetAccount("", 0, "");
	}

	/** Shows the unread count; the list widget also reads -1, -2 and -3 (see WidgetListController). */
	public abstract void update(int count);

	public abstract WidgetType getWidgetType();

	public int getWidgetId() {
		return widgetId;
	}

	/** The account key: an account's email, or the combined inbox's key. */
	public String getAccountName() {
		return stateHolder.email;
	}

	public WidgetAccount getStateHolder() {
		return stateHolder;
	}

	public WidgetController getController() {
		return ServiceLocator.get(WidgetController.class);
	}

	protected void pushUpdate() {
		WidgetContext.appWidgetManager.updateAppWidget(widgetId, views);
	}

	protected void setAccountNameText(int id) {
		views.setTextViewText(id, stateHolder.name);
	}

	protected void setIconResource(int id) {
		views.setImageViewResource(id, getController().getWidgetPref(stateHolder.icon));
	}

	protected Intent createProviderIntent(int id, String action, Class<? extends AppWidgetProvider> cls) {
		return RemoteViewsHelper.bindProviderClick(views, id, action, cls, widgetId);
	}

	protected Intent createIntent(int id, String action, Intent intent) {
		return RemoteViewsHelper.setClickIntent(views, id, action, intent, widgetId);
	}

	protected Intent createActivityIntent(int id, String action, Class<? extends Activity> cls) {
		return RemoteViewsHelper.bindActivityClick(views, id, action, cls, widgetId);
	}

	protected void logf(String format, Object... args) {
		Track.me(logTag, "%s (widgetId: %d)", String.format(format, args), widgetId);
	}

	protected void logInvalidate(int count) {
		logf("invalidate(%d): %s", count, stateHolder);
	}
}
