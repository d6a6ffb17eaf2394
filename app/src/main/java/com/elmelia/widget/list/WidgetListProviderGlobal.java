package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.widget.WidgetBroadcastHelper;
import com.elmelia.widget.manager.WidgetViewManager;

public class WidgetListProviderGlobal extends AppWidgetProvider {
    private Boolean cachedV14 = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager mgr, int[] appWidgetIds) {
        WidgetViewManager.ensureInstances(context);
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                Track.me("WidgetList", "WidgetListProvider onUpdate. WidgetId: %d", widgetId);
                if (supportsV14()) {
                    WidgetListProviderV14.updateWidget(mgr, widgetId);
                } else {
                    WidgetBroadcastHelper.registerConfigReceiver(context, this);
                }
            }
        }

        super.onUpdate(context, mgr, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Track.me("WidgetList", "WidgetListProvider onReceive [%s] widgetId = %d", action, widgetId);
        WidgetViewManager.ensureInstances(context);
        super.onReceive(context, intent);
        if (supportsV14()) {
            if (widgetId != -1) {
                WidgetListProviderV14.dispatchIntent(intent, action, widgetId);
            }
        } else {
            WidgetBroadcastHelper.onWidgetReceive(context, intent, this);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                Track.me("WidgetList", "WidgetListProvider onDelete. WidgetId: %d", widgetId);
                if (supportsV14()) {
                    WidgetListProviderV14.onWidgetDeleted(widgetId);
                } else {
                    WidgetBroadcastHelper.onWidgetDeleted();
                }
            }
        } else {
            return;
        }
        super.onDeleted(context, appWidgetIds);
    }

    private boolean supportsV14() {
        if (cachedV14 == null) {
            cachedV14 = AppVersion.getSdkVersion() >= 14;
        }
        return cachedV14;
    }
}
