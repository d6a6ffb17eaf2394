/*
 * Keeps the in-memory counter and list widget views in WidgetContext in step with the persisted
 * WidgetRegistry, and finds views by account title or widget id. ensureInstances fills the shared
 * WidgetContext fields and, if either view list is missing, rebuilds every view from registry
 * entries without writing them back. Views created later through createWidgetView are also written
 * to the registry. A view's title equal to the combined-inbox key stands for all accounts, whose
 * counts are summed.
 */
package com.elmelia.widget.helpers;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.resources.StringResources;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.R;
import com.elmelia.widget.WidgetFactory;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetEntry;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.core.WidgetContext;
import com.elmelia.widget.core.WidgetRegistry;
import com.elmelia.widget.commons.ScreenReceiver;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.listwidget.WidgetListView;
import com.elmelia.widget.view.CounterWidgetView;
import com.elmelia.widget.view.MessageWidgetView;
import com.elmelia.widget.view.PagedWidgetView;
import com.elmelia.widget.view.WidgetBase;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WidgetManager {

	/**
	 * For the combined inbox, the count is the sum over all accounts, e.g. 3 and 5 give 8.
	 * Otherwise it uses the account whose key equals the title. If no account matches, the widget
	 * is left unchanged.
	 */
	public static void refreshWidgetCount(WidgetBase widgetView, List<WidgetAccount> accounts) {
		int count = 0;
		String account = widgetView.getTitle();
		if (isCombinedInbox(account)) {
			for (WidgetAccount a : accounts) {
				count += a.count;
			}
		} else {
			WidgetAccount a = findAccountByName(accounts, account);
			if (a == null) {
				return;
			}
			count = a.count;
		}

		widgetView.update(count);
	}

	public static void updateWidget(WidgetAccount account, Context context, int widgetId, WidgetType type) {
		// Shared state is set up lazily the first time an update arrives before ensureInstances
		// has run.
		if (WidgetContext.factory == null) {
			ensureInstances(context);
		}

		// Works on a copy so the name fallback below does not alter the caller's account object.
		account = account.copy();
		if (StringUtils.isNullOrEmpty(account.name)) {
			account.name = account.key;
		}
		// Creates a new view, records it in the registry and in the in-memory list, then pushes
		// the account count to it.
		WidgetBase widgetView = createWidgetView(account, widgetId, type);
		widgetView.update(account.count);
	}

	public static void updateCounterWidget(WidgetAccount account, Context context, int widgetId) {
		if (WidgetContext.factory == null) {
			ensureInstances(context);
		}

		account = account.copy();
		if (StringUtils.isNullOrEmpty(account.name)) {
			account.name = account.key;
		}
		CounterWidgetView widgetView = createWidgetView(account, widgetId, WidgetType.counter);
		widgetView.update(account.count);
	}

	public static boolean isCombinedInbox(String accountName) {
		return CollectionUtils.areEqual("combined-inbox@", accountName);
	}

	public static WidgetAccount findAccountByName(List<WidgetAccount> accounts, String name) {
		if (accounts != null) {
			for (WidgetAccount a : accounts) {
				// Matches on the account key, not its display name.
				if (CollectionUtils.areEqual(a.key, name)) {
					return a;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first widget view of the account that comes after {@code prev},
	 * or the first one if {@code prev} is null.
	 */
	public static <T extends WidgetBase> T findNextWidgetViewByAccount(WidgetType type, String accountId, T prev) {
		// While cycled is true the loop skips matching views until it passes prev. Example: views
		// v1, v2, v3 of one account with prev = v2 return v3. If prev is the last match or absent,
		// the result is null.
		boolean cycled = prev != null;

		List<T> list = WidgetManager.getWidgetViews(type);
		if (list != null) {
			for (T x : list) {
				if (!CollectionUtils.areEqual(x.getTitle(), accountId)) {
					continue;
				}

				if (cycled) {
					if (cycled && prev == x) {
						cycled = false;
					}
				} else {
					return x;
				}
			}
		}

		return null;
	}

	public static boolean hasCombinedInbox(WidgetType type) {
		// getAccountIds returns an empty list when no views exist, so contains never sees null
		// here.
		List<String> accounts = WidgetManager.getAccountIds(type);
		return accounts.contains("combined-inbox@");
	}

	public static List<String> getAccountIds(WidgetType type) {
		List<WidgetBase> widgetViews = getWidgetViews(type);
		return collectAccountIds(widgetViews);
	}

	public static List<String> collectAccountIds(List<WidgetBase> widgetViews) {
		if (widgetViews != null) {
			// The set removes duplicate titles when several widgets show the same account.
			Set<String> set = CollectionUtils.newSet();
			for (WidgetBase x : widgetViews) {
				set.add(x.getTitle());
			}

			List<String> result = CollectionUtils.toList(set);
			return result;
		} else {
			return Collections.emptyList();
		}
	}

	public static WidgetAccount createCombinedAccount(List<WidgetAccount> accounts) {
		int count = 0;
		for (WidgetAccount a : accounts) {
			count += a.count;
		}

		// The display name is the localized composite label, the count is the total over all
		// accounts, and the key is the combined-inbox key.
		return new WidgetAccount(StringResources.getString(R.string.widget_config_select_composite), count, "combined-inbox@");
	}

	public static final PagedWidgetView createProviderView(Class<?> c) {
		// Only WidgetListProviderGlobal is supported; any other provider class throws.
		if (c == WidgetListProviderGlobal.class) {
			return new MessageWidgetView();
		}
		throw new RuntimeException(String.format("Unknown class: %s", c.toString()));
	}

	public static final void ensureInstances(Context context) {
		Track.me("WidgetView", "CreateInstancesIfNeed is started");

		// Context and manager are overwritten on every call, while the factory is only created
		// when missing.
		WidgetContext.context = context;
		WidgetContext.appWidgetManager = AppWidgetManager.getInstance(context);

		if (null == WidgetContext.factory) {
			WidgetContext.factory = new WidgetFactory();
		}

		// With no provider class, componentName and providerView keep whatever values they already
		// had.
		Class<?> c = WidgetRegistry.getProviderClass();
		if (c == null) {
			Track.me("WidgetView", "Not widget found");
		} else {
			WidgetContext.componentName = new ComponentName(context, c);
			WidgetContext.providerView = createProviderView(c);
			Track.me("WidgetView", "Widget create: %s", WidgetContext.providerView);
		}

		if (WidgetContext.providerView != null) {
			WidgetContext.providerView.refresh();
		}

		// Rebuilds from the registry only when a list is missing, so existing views survive
		// repeated calls.
		if (WidgetContext.counterViews == null || WidgetContext.listViews == null) {
			reloadWidgets();
		}

		Track.me("WidgetView", "CreateInstancesIfNeed finished");
	}

	public static final <T extends WidgetBase> T findWidgetViewByAccount(WidgetType type, String accountName) {
		return findNextWidgetViewByAccount(type, accountName, null);
	}

	public static final <T extends WidgetBase> T createWidgetView(WidgetAccount account, int widgetId, WidgetType type) {
		return createAndRegisterWidgetView(account, widgetId, type, true);
	}

	@SuppressWarnings("unchecked")
	public static final <T extends WidgetBase> T createAndRegisterWidgetView(WidgetAccount account, int widgetId, WidgetType type, boolean needToRegisterBd) {
		WidgetBase result = null;

		// Checked before the new view is added, so it tells whether this is the first view of this
		// type. The screen receiver is registered whenever a view joins an empty list of its type.
		boolean addRunner = CollectionUtils.isNullOrEmpty(getWidgetViews(type));
		Track.me("WidgetView", "Create widget view: %s. widgetId: %d. Type: %s", account, widgetId, type);

		if (needToRegisterBd) {
			// False only when rebuilding from registry entries, so those entries are not written
			// back.
			WidgetRegistry.register(account, widgetId, type);
		}

		if (type == WidgetType.counter) {
			result = new CounterWidgetView(widgetId);
		} else if (type == WidgetType.list) {
			result = new WidgetListView(widgetId);
		} else {
			throw new RuntimeException();
		}

		// The target list is chosen from the view's own type. The list must already exist, so
		// ensureInstances or reloadWidgets has to run first.
		WidgetType viewsType = result.getType();
		if (viewsType == WidgetType.counter) {
			WidgetContext.counterViews.add((CounterWidgetView) result);
		} else if (viewsType == WidgetType.list) {
			WidgetContext.listViews.add((WidgetListView) result);
		} else {
			throw new RuntimeException(viewsType.toString());
		}

		// the first widget view starts listening for screen state
		if (addRunner) {
			ScreenReceiver.register();
		}

		return (T) result;
	}

	/**
	 * Linear scan over the live list of the given type; returns null when none matches or the list
	 * is missing.
	 */
	public static <T extends WidgetBase> T findWidgetViewById(WidgetType type, int widgetId) {
		List<T> list = getWidgetViews(type);
		if (list != null) {
			for (T x : list) {
				if (x.getWidgetId() == widgetId) {
					return x;
				}
			}
		}
		return null;
	}

	public static final void removeWidgetView(WidgetType type, int widgetId) {
		WidgetBase result = findWidgetViewById(type, widgetId);
		List<WidgetBase> views = getWidgetViews(type);

		if (result != null) {
			Track.me("WidgetView", "Remove WidgetView (%s) with id = %d", type, widgetId);
			// Only the in-memory list changes; this method leaves the registry entry in place.
			views.remove(result);
			// Oops! We remove last WidgetView.
			if (views.isEmpty()) {
				// The receiver is unregistered only when the other type's list is also empty.
				if (getWidgetViews(type == WidgetType.counter ? WidgetType.list : WidgetType.counter).isEmpty()) {
					// OMG! We remove last WidgetView of any type
					ScreenReceiver.unregister();
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends WidgetBase> List<T> getWidgetViews(WidgetType type) {
		List<T> result = null;
		// Counter and list return the live shared lists, so callers that modify them change
		// WidgetContext. For all, a new list is built with counter views first, then list views.
		if (type == WidgetType.counter) {
			result = (List<T>) WidgetContext.counterViews;
		} else if (type == WidgetType.list) {
			result = (List<T>) WidgetContext.listViews;
		} else if (type == WidgetType.all) {
			result = (List<T>) CollectionUtils.newList();
			if (WidgetContext.counterViews != null) {
				result.addAll((Collection<? extends T>) WidgetContext.counterViews);
			}

			if (WidgetContext.listViews != null) {
				result.addAll((Collection<? extends T>) WidgetContext.listViews);
			}
		} else {
			throw new RuntimeException();
		}

		Track.me("WidgetView", "getWidgetViewList (%s): %d", type, CollectionUtils.size(result));

		return result;
	}

	@SuppressWarnings("unchecked")
	private static final <T extends WidgetBase> T createWidgetViewFrom(WidgetAccount account, WidgetEntry entry) {
		// Passes false so views rebuilt from stored entries are not registered again.
		return (T) createAndRegisterWidgetView(account, entry.id, entry.type, false);
	}

	private static int reloadWidgets() {
		List<WidgetEntry> entries = WidgetRegistry.getEntries(WidgetType.all);
		// Fresh lists replace any previous ones before each stored entry is turned back into a
		// view.
		WidgetContext.counterViews = CollectionUtils.newList();
		WidgetContext.listViews = CollectionUtils.newList();

		for (WidgetEntry entry : entries) {

			createWidgetViewFrom(WidgetRegistry.getAccount(entry), entry);
		}
		return entries.size();
	}
}
