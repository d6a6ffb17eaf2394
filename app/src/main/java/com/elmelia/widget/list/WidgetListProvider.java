package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.manager.WidgetUtils;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.view.WidgetBase;
import com.elmelia.widget.model.WidgetAccount;

import java.util.List;

public class WidgetListProvider extends AppWidgetProvider {
    public static String extraMessageId = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MESSAGE_ID";
    public static String extraItemClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_ITEM_CLICK";
    public static String extraDoneClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DONE_CLICK";
    public static String extraCheckboxClick = "com.elmelia.widget.LIST_PROVIDER_EXTRA_CHECKBOX_CLICK";

    public static String extraCompose = "com.elmelia.widget.LIST_PROVIDER_EXTRA_COMPOSE";
    public static String extraSelectAll = "com.elmelia.widget.LIST_PROVIDER_EXTRA_SELECT_ALL";
    public static String extraMarkAsRead = "com.elmelia.widget.LIST_PROVIDER_EXTRA_MARK_AS_READ";
    public static String extraDeleteBasedOnPreferences = "com.elmelia.widget.LIST_PROVIDER_EXTRA_DELETE_BASED_ON_PREFERENCES";

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, widgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidget(final Context context, AppWidgetManager appWidgetManager, int widgetId) {
        if (widgetId != -1) {
            Track.me("WidgetList", "WidgetListProvider onUpdate. WidgetId: %d", widgetId);
            WidgetBase widget = WidgetViewManager.findViewById(WidgetType.list, widgetId);
            if (widget == null) {
                WidgetAccount spec = WidgetPrefs.loadWidgetEntry(widgetId, WidgetType.list);
                if (spec == null)
                    return;
                widget = WidgetViewManager.createView(spec, widgetId, WidgetType.list);
            }
            String accountName = widget.getAccountName();
            List<String> accounts = WidgetViewManager.isCombinedInbox(accountName) ? null : CollectionUtils.asList(new String[]{accountName});
            List<WidgetAccount> widgetEntries = ServiceLocator.get(WidgetController.class).getWidgetEntries(accounts);
            WidgetViewManager.updateViewCount(widget, widgetEntries);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Track.me("WidgetList", "WidgetListProvider onReceive %s [%s] widgetId = %d", context.getPackageName(), action, widgetId);
        super.onReceive(context, intent);
        if (widgetId != -1) {
            if (CollectionUtils.areEqual((Object) action, (Object) extraItemClick)) {
                WidgetListController widget = WidgetViewManager.findViewById(WidgetType.list, widgetId);
                if (widget != null) {
                    widget.openMessage(WidgetUtils.getWidgetIdExtra(intent));
                }
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraDoneClick)) {
                WidgetListController widget = WidgetViewManager.findViewById(WidgetType.list, widgetId);
                if (widget != null) {
                    widget.onDoneClick();
                }
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraCheckboxClick)) {
                WidgetListController widget = WidgetViewManager.findViewById(WidgetType.list, widgetId);
                if (widget != null) {
                    widget.onCheckBoxClick(WidgetUtils.getWidgetIdExtra(intent));
                }
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraCompose)) {
                dispatchAction(WidgetAction.compose, widgetId);
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraSelectAll)) {
                dispatchAction(WidgetAction.selectAll, widgetId);
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraMarkAsRead)) {
                dispatchAction(WidgetAction.markAsRead, widgetId);
            } else if (CollectionUtils.areEqual((Object) action, (Object) extraDeleteBasedOnPreferences)) {
                dispatchAction(WidgetAction.deleteBasedOnPreferences, widgetId);
            }
        }
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                WidgetPrefs.removeWidget(widgetId, WidgetType.list);
                WidgetViewManager.removeView(WidgetType.list, widgetId);
            }
        } else {
            return;
        }
        super.onDeleted(context, appWidgetIds);
    }

    private void dispatchAction(WidgetAction action, int widgetId) {
        WidgetListController widget = WidgetViewManager.findViewById(WidgetType.list, widgetId);
        if (widget != null) {
            widget.handleAction(action);
        }
    }
}
