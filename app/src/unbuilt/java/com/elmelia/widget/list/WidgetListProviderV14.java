/*
 * Holds the list widget's update, removal and broadcast handling as static methods, which
 * WidgetListProviderGlobal calls on SDK 14 and above; the class overrides no provider callbacks
 * itself. updateWidget makes sure a ListWidgetPresenter is registered, rebuilding it from saved
 * state when needed, and then loads the items for its folder to fill the count. handleReceive and
 * performAction look the presenter up by widget id on each call and do nothing when none is
 * registered. WidgetRemoteViewsFactory attaches the item-click and checkbox constants to its rows.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.widget.api.WidgetApi;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.remote.WidgetListHelper;
import com.elmelia.widget.remote.WidgetViewManager;
import com.elmelia.widget.state.WidgetPrefs;
import com.elmelia.widget.view.BaseWidget;
import com.elmelia.widget.model.WidgetItem;

import java.util.List;

public class WidgetListProviderV14 extends AppWidgetProvider {

	/**
	 * The values equal the matching constants in WidgetListProvider, so intents built from either
	 * class match here; this set has no delete-based-on-preferences action.
	 */
	public static String EXTRA_MESSAGE_ID = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MESSAGE_ID";
	public static String EXTRA_ITEM_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_ITEM_CLICK";
	public static String EXTRA_DONE_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DONE_CLICK";
	public static String EXTRA_CHECKBOX_CLICK = "com.elmelia.widget.LIST_PROVIDER_EXTRA_CHECKBOX_CLICK";
	public static String EXTRA_COMPOSE = "com.elmelia.widget.LIST_PROVIDER_EXTRA_COMPOSE";
	public static String EXTRA_SELECT_ALL = "com.elmelia.widget.LIST_PROVIDER_EXTRA_SELECT_ALL";
	public static String EXTRA_MARK_AS_READ = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MARK_AS_READ";

	/**
	 * Removes the saved state first and then the registered view for the id.
	 */
	public static void removeWidget(int widgetId) {
		WidgetPrefs.removeWidget(widgetId, WidgetType.list);
		WidgetViewManager.removeWidgetView(WidgetType.list, widgetId);
	}

	/**
	 * -1 is skipped; a missing presenter is recreated from the saved WidgetItem, and with no saved
	 * item the method returns without filling the count.
	 */
	public static void updateWidget(AppWidgetManager appWidgetManager, int widgetId) {
		if (widgetId != -1) {
			BaseWidget widget = WidgetViewManager.findWidgetViewById(WidgetType.list, widgetId);
			if (widget == null) {
				WidgetItem widgetItem = WidgetPrefs.loadWidgetItem(widgetId, WidgetType.list);
				if (widgetItem == null) {
					return;
				}
				widget = WidgetViewManager.createWidgetView(widgetItem, widgetId, WidgetType.list);
			}

			String defaultName = widget.getDefaultName();
			// The combined inbox key passes null to loadItems; any other name is wrapped in a
			// one-element list.
			List<String> folders = WidgetViewManager.isCombinedInboxKey(defaultName) ? null
					: CommonHelpers.listOf(defaultName);

			WidgetViewManager.fillWidgetCount(widget,
					ServiceLocator.getService(WidgetApi.class).loadItems(folders));
		}
	}

	/**
	 * The caller has already filtered out widget id -1; the first matching action runs and any
	 * other action is ignored.
	 */
	public static void handleReceive(Intent intent, String action, int widgetId) {
		if (CommonHelpers.equalsNullable(action, EXTRA_ITEM_CLICK)) {
			ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list,
					widgetId);
			if (listModel != null) {
				// WidgetListHelper reads the message id back from the intent.
				listModel.onItemClick(WidgetListHelper.getMessageIdExtra(intent));
			}
		} else if (CommonHelpers.equalsNullable(action, EXTRA_DONE_CLICK)) {
			ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list,
					widgetId);
			if (listModel != null) {
				listModel.onDoneClick();
			}
		} else if (CommonHelpers.equalsNullable(action, EXTRA_CHECKBOX_CLICK)) {
			ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list,
					widgetId);
			if (listModel != null) {
				listModel.onCheckBoxClick(WidgetListHelper.getMessageIdExtra(intent));
			}
		} else if (CommonHelpers.equalsNullable(action, EXTRA_COMPOSE)) {
			performAction(WidgetAction.compose, widgetId);
		} else if (CommonHelpers.equalsNullable(action, EXTRA_SELECT_ALL)) {
			performAction(WidgetAction.selectAll, widgetId);
		} else if (CommonHelpers.equalsNullable(action, EXTRA_MARK_AS_READ)) {
			performAction(WidgetAction.markAsRead, widgetId);
		}
	}

	/**
	 * Shared by the three action branches above; a widget with no registered presenter ignores the
	 * action.
	 */
	private static void performAction(WidgetAction action, int widgetId) {
		ListWidgetPresenter listModel = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list,
				widgetId);
		if (listModel != null) {
			listModel.onAction(action);
		}
	}
}
