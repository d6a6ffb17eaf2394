package com.elmelia.widget.manager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.StringIds;
import com.elmelia.widget.WidgetUpdateReceiver;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetRecord;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.commons.ScreenReceiver;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.state.WidgetContext;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.view.CounterWidget;
import com.elmelia.widget.view.Widget4x2View;
import com.elmelia.widget.view.WidgetBase;
import com.elmelia.widget.view.WidgetView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WidgetViewManager {
    private static final String combinedAccount = "combined-inbox@";

    public static void updateViewCount(WidgetBase view, List<WidgetAccount> accounts) {
        int cnt = 0;
        String name = view.getAccountName();
        if (isCombinedInbox(name)) {
            for (WidgetAccount widgetInfo : accounts) {
                cnt += widgetInfo.unreadCount;
            }
        } else {
            WidgetAccount widgetInfo = findWidgetInfo(accounts, name);
            if (widgetInfo == null)
                return;
            cnt = widgetInfo.unreadCount;
        }
        view.update(cnt);
    }

    public static void bindWidgetView(WidgetAccount widgetInfo, Context context, final int widgetId, final WidgetType viewType) {
        if (WidgetContext.updateReceiver == null) {
            ensureInstances(context);
        }
        widgetInfo = widgetInfo.copy();
        if (StringUtils.isNullOrEmpty(widgetInfo.name))
            widgetInfo.name = widgetInfo.email;
        WidgetBase view = createView(widgetInfo, widgetId, viewType);
        view.update(widgetInfo.unreadCount);
    }

    public static void bindCounterWidget(WidgetAccount widgetInfo, Context context, final int widgetId) {
        if (WidgetContext.updateReceiver == null) {
            ensureInstances(context);
        }
        widgetInfo = widgetInfo.copy();
        if (StringUtils.isNullOrEmpty(widgetInfo.name))
            widgetInfo.name = widgetInfo.email;
        WidgetBase view = createView(widgetInfo, widgetId, WidgetType.counter);
        ((CounterWidget) view).update(widgetInfo.unreadCount);
    }

    public static boolean isCombinedInbox(String accountId) {
        return CollectionUtils.areEqual((Object) combinedAccount, (Object) accountId);
    }

    public static WidgetAccount findWidgetInfo(List<WidgetAccount> list, String key) {
        if (list == null)
            return null;
        for (WidgetAccount widgetInfo : list)
            if (CollectionUtils.areEqual((Object) widgetInfo.email, (Object) key))
                return widgetInfo;
        return null;
    }

    public static <T extends WidgetBase> T findViewByName(final WidgetType type, final String accountName) {
        return findViewByNameExcept(type, accountName, null);
    }

    public static <T extends WidgetBase> T findViewByNameExcept(final WidgetType type, final String accountName, final T except) {
        boolean skip = except != null;
        List<T> list = WidgetViewManager.getViewList(type);
        if (list == null)
            return null;
        for (WidgetBase v : list) {
            if (CollectionUtils.areEqual((Object) v.getAccountName(), (Object) accountName)) {
                if (skip) {
                    if (skip && except == v)
                        skip = false;
                } else
                    return (T) v;
            }
        }
        return null;
    }

    public static boolean containsCombinedInbox(final WidgetType type) {
        List<String> names = getViewNames(type);
        String c = combinedAccount;
        return names.contains(c);
    }

    public static List<String> getViewNames(final WidgetType type) {
        List<WidgetBase> views = WidgetViewManager.getViewList(type);
        return collectViewNames(views);
    }

    public static List<String> collectViewNames(final List<WidgetBase> views) {
        if (views != null) {
            Set<String> names = CollectionUtils.newSet();
            for (WidgetBase v : views) {
                names.add(v.getAccountName());
            }
            return CollectionUtils.toList(names);
        }
        return Collections.emptyList();
    }

    public static WidgetAccount createCombinedInfo(final List<WidgetAccount> list) {
        int cnt = 0;
        for (WidgetAccount widgetInfo : list) {
            cnt += widgetInfo.unreadCount;
        }
        return new WidgetAccount(StringResolver.getString(StringIds.widget_config_select_composite), cnt, combinedAccount);
    }

    public static final WidgetView createViewFor(final Class<?> cls) {
        if (cls == WidgetListProviderGlobal.class) {
            return new Widget4x2View();
        }
        throw new RuntimeException(String.format("Unknown class: %s", cls.toString()));
    }

    public static final void ensureInstances(final Context context) {
        Track.me("WidgetView", "CreateInstancesIfNeed is started");
        WidgetContext.context = context;
        WidgetContext.appWidgetManager = AppWidgetManager.getInstance(context);
        if (WidgetContext.updateReceiver == null)
            WidgetContext.updateReceiver = new WidgetUpdateReceiver();
        Class<?> cls = WidgetPrefs.getWidgetClass();
        if (cls == null) {
            Track.me("WidgetView", "Not widget found");
        } else {
            WidgetContext.componentName = new ComponentName(context, cls);
            WidgetContext.widgetView = createViewFor(cls);
            Track.me("WidgetView", "Widget create: %s", WidgetContext.widgetView);
        }
        if (WidgetContext.widgetView != null)
            WidgetContext.widgetView.refresh();
        if (WidgetContext.counterViews == null || WidgetContext.listViews == null)
            WidgetViewManager.restoreViews();
        Track.me("WidgetView", "CreateInstancesIfNeed finished");
    }

    public static final <T extends WidgetBase> T createView(final WidgetAccount accountInfo, final int widgetId, final WidgetType type) {
        return (T) WidgetViewManager.createAndRegisterView(accountInfo, widgetId, type, true);
    }

    public static final <T extends WidgetBase> T createAndRegisterView(final WidgetAccount accountInfo, final int widgetId, final WidgetType type,
            final boolean flushPrefs) {
        WidgetBase v;
        List<T> list = (List<T>) getViewList(type);
        boolean added = CollectionUtils.isEmpty(list);
        Track.me("WidgetView", "Create widget view: %s. widgetId: %d. Type: %s", accountInfo, widgetId, type);
        if (flushPrefs)
            WidgetPrefs.saveWidget(accountInfo, widgetId, type);
        if (type == WidgetType.counter)
            v = new CounterWidget(widgetId);
        else if (type == WidgetType.list)
            v = new WidgetListController(widgetId);
        else
            throw new RuntimeException();
        WidgetType t = v.getWidgetType();
        if (t == WidgetType.counter) {
            WidgetContext.counterViews.add((CounterWidget) v);
        } else if (t == WidgetType.list) {
            WidgetContext.listViews.add((WidgetListController) v);
        } else
            throw new RuntimeException(t.toString());
        if (added)
            ScreenReceiver.register();
        return (T) v;
    }

    public static <T extends WidgetBase> T findViewById(final WidgetType type, final int widgetId) {
        List<T> list = (List<T>) getViewList(type);
        if (list != null)
            for (WidgetBase v : list) {
                if (v.getWidgetId() == widgetId)
                    return (T) v;
            }
        return null;
    }

    public static final void removeView(final WidgetType type, final int widgetId) {
        WidgetBase view = findViewById(type, widgetId);
        List<?> list = getViewList(type);
        if (view != null) {
            Track.me("WidgetView", "Remove WidgetView (%s) with id = %d", type, widgetId);
            list.remove(view);
            if (list.isEmpty()) {
                WidgetType type2 = type == WidgetType.counter ? WidgetType.list : WidgetType.counter;
                boolean another = getViewList(type2).isEmpty();
                if (another)
                    ScreenReceiver.unregister();
            }
        }
    }

    public static <T extends WidgetBase> List<T> getViewList(final WidgetType type) {
        List<T> res = null;
        if (type == WidgetType.counter) {
            res = (List<T>) WidgetContext.counterViews;
        } else if (type == WidgetType.list) {
            res = (List<T>) WidgetContext.listViews;
        } else if (type == WidgetType.all) {
            res = CollectionUtils.newList();
            if (WidgetContext.counterViews != null)
                res.addAll((Collection<? extends T>) WidgetContext.counterViews);
            if (WidgetContext.listViews != null)
                res.addAll((Collection<? extends T>) WidgetContext.listViews);
        } else
            throw new RuntimeException();
        Track.me("WidgetView", "getWidgetViewList (%s): %d", type, CollectionUtils.size(res));
        return res;
    }

    private static final <T extends WidgetBase> T createViewFromSpec(final WidgetAccount accountInfo, final WidgetRecord spec) {
        return (T) WidgetViewManager.createAndRegisterView(accountInfo, spec.widgetId, spec.widgetType, false);
    }

    private static int restoreViews() {
        List<WidgetRecord> records = WidgetPrefs.listWidgets(WidgetType.all);
        WidgetContext.counterViews = CollectionUtils.newList();
        WidgetContext.listViews = CollectionUtils.newList();
        for (WidgetRecord record : records) {
            WidgetAccount widgetInfo = WidgetPrefs.loadWidget(record);
            createViewFromSpec(widgetInfo, record);
        }
        return records.size();
    }
}
