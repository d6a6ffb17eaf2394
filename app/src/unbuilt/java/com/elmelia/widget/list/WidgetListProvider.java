/*
 * Receives the list widget's broadcasts and routes them to the widget's ListWidgetPresenter,
 * looked up by widget id through WidgetViewManager. On update it makes sure a presenter exists,
 * rebuilding it from the saved WidgetItem when none is registered, and then loads the items of its
 * folder to fill the widget's count. On deletion it drops both the saved state and the registered
 * view. Click and action broadcasts carry the widget id and are matched by their action string.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.widget.api.WidgetApi;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetItem;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.remote.WidgetListHelper;
import com.elmelia.widget.remote.WidgetViewManager;
import com.elmelia.widget.state.WidgetPrefs;
import com.elmelia.widget.view.BaseWidget;

import java.util.List;

public class WidgetListProvider extends AppWidgetProvider {

	/**
	 * Used as intent actions that onReceive compares with each incoming intent; the shared values
	 * equal those in WidgetListProviderV14, so intents built from either class match here.
	 */
	public static String EXTRA_MESSAGE_ID = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MESSAGE_ID";
	public static String EXTRA_ITEM_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_ITEM_CLICK";
	public static String EXTRA_DONE_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DONE_CLICK";
	public static String EXTRA_CHECKBOX_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_CHECKBOX_CLICK";
	public static String EXTRA_COMPOSE = "com.elmelia.widget.LIST_PROVIDER_EXTRA_COMPOSE";
	public static String EXTRA_SELECT_ALL = "com.elmelia.widget.LIST_PROVIDER_EXTRA_SELECT_ALL";
	public static String EXTRA_MARK_AS_READ = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MARK_AS_READ";
	public static String EXTRA_DELETE_BASED_ON_PREFERENCES = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DELETE_BASED_ON_PREFERENCES";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		// A null id array updates nothing but still reaches super.onUpdate.
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				updateWidget(context, appWidgetManager, widgetId);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int widgetId) {
		// -1 marks a missing widget id, and such ids are skipped.
		if (widgetId != -1) {
			Track.me("WidgetList",
					"WidgetListProvider onUpdate. WidgetId: %d", widgetId);
			BaseWidget widget = WidgetViewManager.findWidgetViewById(WidgetType.list, widgetId);
			// When no presenter is registered, one is rebuilt from the saved WidgetItem; with
			// nothing saved, the update stops without filling the count.
			if (widget == null) {
				WidgetItem widgetItem = WidgetPrefs.loadWidgetItem(widgetId, WidgetType.list);
				if (widgetItem == null) {
					return;
				}
				widget = WidgetViewManager.createWidgetView(widgetItem, widgetId, WidgetType.list);
			}

			String defaultName = widget.getDefaultName();
			// loadItems receives null for the combined inbox key and a one-element list holding
			// the default name for any other name.
			List<String> folders = WidgetViewManager.isCombinedInboxKey(defaultName) ? null
					: CommonHelpers.listOf(defaultName);

			WidgetViewManager.fillWidgetCount(widget,
					ServiceLocator.getService(WidgetApi.class).loadItems(folders));
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Saved state and the registered view are removed for each id; super.onDeleted runs only
		// when the array is non-null.
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				WidgetPrefs.removeWidget(widgetId, WidgetType.list);
				WidgetViewManager.removeWidgetView(WidgetType.list, widgetId);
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
				"WidgetListProvider onReceive %s [%s] widgetId = %d", context
						.getPackageName(), action, widgetId);
		// super.onReceive runs before the action checks, so the standard widget broadcasts still
		// reach onUpdate and onDeleted.
		super.onReceive(context, intent);

		// Intents without a widget id skip all action handling; the first matching action wins,
		// and an unmatched action does nothing.
		if (widgetId != -1) {
			if (CommonHelpers.equalsNullable(action,
					EXTRA_ITEM_CLICK)) {
				// When no presenter is registered for the id the click is dropped, and every
				// branch below behaves the same way.
				ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager
						.findWidgetViewById(WidgetType.list, widgetId);
				if (listModel != null) {
					listModel.onItemClick(
							WidgetListHelper.getMessageIdExtra(intent)
					);
				}
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_DONE_CLICK)) {
				ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager
						.findWidgetViewById(WidgetType.list, widgetId);
				if (listModel != null) {
					listModel.onDoneClick();
				}
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_CHECKBOX_CLICK)) {
				ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager
						.findWidgetViewById(WidgetType.list, widgetId);
				if (listModel != null) {
					listModel.onCheckBoxClick(
							WidgetListHelper.getMessageIdExtra(intent));
				}
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_COMPOSE)) {
				// The remaining actions map one to one onto WidgetAction values and go through
				// performAction.
				performAction(WidgetAction.compose, widgetId);
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_SELECT_ALL)) {
				performAction(WidgetAction.selectAll, widgetId);
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_MARK_AS_READ)) {
				performAction(WidgetAction.markAsRead, widgetId);
			} else if (CommonHelpers.equalsNullable(action,
					EXTRA_DELETE_BASED_ON_PREFERENCES)) {
				performAction(WidgetAction.deleteBasedOnPreferences, widgetId);
			}
		}
	}

	/**
	 * Looks the presenter up on every call and hands it the action, doing nothing when none is
	 * registered.
	 */
	private void performAction(WidgetAction action, int widgetId) {
		ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager
				.findWidgetViewById(WidgetType.list, widgetId);
		if (listModel != null) {
			listModel.onAction(action);
		}
	}
}
