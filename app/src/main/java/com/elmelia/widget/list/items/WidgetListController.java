/*
 * Drives one list widget: holds the messages and the ids the user has checked, builds the header
 * RemoteViews (account name, unread count, action buttons) and pushes them through WidgetBase. The
 * rows come from WidgetListFactory, reached via the remote adapter set in pushUpdate;
 * notifyDataChanged makes the host have that factory re-read getMessages and getCheckedItems.
 * Clicks arrive through onCheckBoxClick, onDoneClick, onOverflowClick or handleAction, change the
 * checked ids or messages, may fire the action to the host, and usually end in refresh, which
 * rebuilds the header before notifying the rows. The unread count lives in the WidgetAccount state
 * holder.
 */
package com.elmelia.widget.list.items;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.eventing.EventBus2;
import com.elmelia.widget.EmailMessageInfo;
import com.elmelia.widget.state.WidgetContext;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.WidgetListProviderV14;
import com.elmelia.widget.list.WidgetListService;
import com.elmelia.widget.helpers.RemoteViewsHelper;
import com.elmelia.widget.manager.WidgetThemeColors;
import com.elmelia.widget.manager.WidgetUtils;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetMenuSettings;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.overflow.WidgetListOverflowActivity;
import com.elmelia.widget.overflow.WidgetListOverflowDeleteActivity;
import com.elmelia.widget.view.WidgetBase;

import java.util.List;
import java.util.Locale;

public class WidgetListController extends WidgetBase {

    private List<EmailMessageInfo> messages;
    /**
     * Ids of checked messages; a non-empty list puts the header into selection mode in showList.
     * onDoneClick and the delete actions put a new list here rather than clearing this one.
     */
    private List<String> checkedItems = CollectionUtils.newList();
    private boolean selectionMode;
    private boolean loading;
    /**
     * This controller's own bus, subscribed with a RefreshHook so update events on it redraw this
     * widget.
     */
    private EventBus2 eventBus = new EventBus2();
    private boolean hasAccount;

    /**
     * Package-private so RefreshHook can reload it.
     */
    WidgetMenuSettings menuSettings;
    private final WidgetThemeColors widgetState;
    private EventDispatcher eventSubscriber;

    public WidgetListController(int widgetId) {
        super(widgetId, "WidgetList");
        // Holds the result of isCombinedInbox for the widget's email.
        this.hasAccount = WidgetViewManager.isCombinedInbox(getStateHolder().email);
        this.menuSettings = loadMenuSettings();
        widgetState = WidgetThemeColors.getInstance();

        eventSubscriber = ServiceLocator.get(EventDispatcher.class);
        eventSubscriber.subscribe(eventBus, new RefreshHook(this));
    }

    public void setMessages(List<EmailMessageInfo> messages) {
        messages = CollectionUtils.toList(messages);

        logf("invalidate: %s. Messages: %d", getStateHolder(), CollectionUtils.size(messages));
        // Stale checked ids are pruned before the new list is stored; pruneChecked sets
        // this.messages itself before its own update(-2), so that redraw already sees the new
        // list.
        pruneChecked(messages);
        this.messages = messages;

        // A null list is not announced here; update below then refetches from the controller
        // because messages is null.
        if (this.messages != null) {
            notifyDataChanged();
        }

        update(-2);
    }

    // -2 keeps the stored unread count, -3 reloads it from the account, -1 marks a removed account.
    @Override
    public void update(int remainingUnread) {
        logInvalidate(remainingUnread);

        WidgetAccount ws = getStateHolder();
        // Any value other than -2 is stored, so -1 and -3 persist: a later update(-2) with a
        // stored -1 still shows the removed view, and a stored -3 reloads again.
        if (remainingUnread == -2) {
            remainingUnread = ws.unreadCount;
        } else {
            ws.unreadCount = remainingUnread;
        }

        // The count is read from the first entry returned for this account; if none comes back,
        // both the local and stored counts stay -3, which showList treats as no badge.
        if (remainingUnread == -3) {
            List<String> accounts = CollectionUtils.newList(getAccountName());
            List<WidgetAccount> entries = getController().getWidgetEntries(accounts);
            if (CollectionUtils.isNotEmpty(entries)) {
                remainingUnread = entries.get(0).unreadCount;
                ws.unreadCount = remainingUnread;
            }
        }

        // Header views are rebuilt from the layout on every update, so each part shown must be set
        // again on each pass.
        views = new RemoteViews(WidgetContext.context.getPackageName(), LayoutIds.widget_list);
        setAccountNameText(ViewIds.widget_list_account);
        setIconResource(ViewIds.widget_list_icon);

        // showState pushes the removed view, and this branch then also reaches pushUpdate below;
        // only the empty case returns early.
        if (remainingUnread == -1) {
            showRemoved();
        } else {

            // Messages are fetched the first time they are needed, and the rows are notified so
            // the factory picks them up.
            if (messages == null) {
                messages = getController().getWidgetsFor(getAccountName());
                notifyDataChanged();
            }

            if (CollectionUtils.isEmpty(messages)) {
                // showState has already pushed; the return skips pushUpdate, so no remote adapter
                // is set on this pass.
                showEmptyView();
                return;
            }
            showList(remainingUnread);
        }

        pushUpdate();
    }

    public boolean hasAccount() {
        return hasAccount;
    }

    public void onOverflowClick(WidgetAction action, Activity activity) {
        logf("onOverflowClick: %s", action);
        // compose and refresh leave the widget as it is; every other action redraws at the end.
        boolean needfulRefresh = true;
        if (action == WidgetAction.compose || action == WidgetAction.refresh)
            needfulRefresh = false;

        // selectAll checks every message id and is never sent to the host.
        if (action == WidgetAction.selectAll) {
            checkedItems = WidgetUtils.extractIds(messages);
        } else {
            if (needfulRefresh) {
                // spam, move and the three deletes are not applied to the local list; the other
                // actions are applied here with force false, so checked ids are not pruned.
                if (action != WidgetAction.spam
                        && action != WidgetAction.move
                        && action != WidgetAction.deleteBasedOnPreferences
                        && action != WidgetAction.deleteLoc
                        && action != WidgetAction.deleteLocServ) {

                    applyAction(action, checkedItems, false);
                }
            }
        }

        if (action != WidgetAction.selectAll) {
            // The host receives the checked ids before the delete actions clear them below;
            // clearing first would send an empty selection.
            fireToHost(activity, action);
            if (action == WidgetAction.deleteBasedOnPreferences ||
                    action == WidgetAction.deleteLoc ||
                    action == WidgetAction.deleteLocServ) {
                checkedItems = CollectionUtils.newList();
            }
        }

        if (needfulRefresh) {
            refresh();
        }
    }

    // Apply the change action on the widget.
    // Return true if successfully applied, false if the the action cannot be applied.
    public boolean applyAction(WidgetAction action, List<String> checkedItems, boolean force) {
        // WidgetUtils.applyAction updates messages for the checked ids and returns a count;
        // pruneChecked runs only when force is true.
        int visibleCount = WidgetUtils.applyAction(messages, checkedItems, action);
        if (force) pruneChecked(messages);

        // Display the correct count (unread messages).
        if (visibleCount == 0) {
            return false;
        }
        WidgetAccount ws = getStateHolder();
        // The count is added to the stored unread count: a stored 5 plus a count of 2 gives 7. A
        // count of 0 returns false above and leaves the stored value as it was.
        int remainingUnread = visibleCount + ws.unreadCount;
        ws.unreadCount = remainingUnread;
        return true;

    }


    /**
     * Only markAsRead, selectAll, deleteBasedOnPreferences and compose are accepted; any other
     * action throws. The first three take the overflow path with no activity, while compose goes
     * straight to the host without a redraw.
     */
    public void handleAction(WidgetAction action) {
        if (action == WidgetAction.markAsRead ||
                action == WidgetAction.selectAll ||
                action == WidgetAction.deleteBasedOnPreferences) {
            onOverflowClick(action, null);
        } else if (action == WidgetAction.compose) {
            fireToHost(null, action);
        } else {
            throw new RuntimeException();
        }
    }

    public void openMessage(String messageId) {
        // Loads the messages if not yet loaded, resolves the id against them, and stores the
        // resolved id with the account name through putWidgetPref.
        if (this.messages == null) {
            this.messages = getController().getWidgetsFor(getAccountName());
        }

        messageId = WidgetUtils.findMessageId(messages, messageId);

        getController().putWidgetPref(messageId, getAccountName());
    }

    public void onCheckBoxClick(String messageId) {
        // Toggle: a present id is removed; an absent one is added only when it resolves against
        // the current messages, and then in its resolved form.
        if (!checkedItems.remove(messageId)) {
            String found = WidgetUtils.findMessageId(messages, messageId);
            if (found != null) {
                checkedItems.add(found);
            }
        }

        logf("onCheckBoxClick: %s. Checked: %d", messageId, checkedItems.size());
        refresh();
    }

    public void onDoneClick() {
        // The factory keeps reading the old list object until refresh notifies it and its
        // onDataSetChanged fetches this new one.
        checkedItems = CollectionUtils.newList();
        logf("onDoneClick. Checked: %d", checkedItems.size());
        refresh();
    }

    public List<EmailMessageInfo> getMessages() {
        // Rows get the result of CollectionUtils.toList on the current messages.
        List<EmailMessageInfo> copy = CollectionUtils.toList(messages);
        logf("getMessages: %d", copy.size());
        return copy;
    }

    public List<String> getCheckedItems() {
        logf("getCheckedItemsCount: %d", checkedItems.size());
        // The list itself is returned, so the factory sees in-place adds and removes from
        // onCheckBoxClick.
        return checkedItems;
    }

    public WidgetMenuSettings getMenuSettings() {
        return menuSettings;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void setAccountNameText(int id) {
        super.setAccountNameText(id);
        // Adds the theme's primary text color to the account name the base class sets.
        views.setTextColor(id, widgetState.primaryTextColor());
    }

    @TargetApi(14)
    @Override
    protected void pushUpdate() {
        // Action bar colors are bound first, then the list adapter and click template, all before
        // the base push.
        bindActionBar();

        // Intent for the WidgetListService, which provides the views of the collection.
        Intent intent = new Intent(WidgetContext.context, WidgetListService.class);
        int widgetId = getWidgetId();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // When intents are compared, the extras are ignored, so we need to embed the extras
        // into the data so that the extras will not be ignored.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Binds the list to WidgetListService, whose factory reads this widget id from the extra.
        views.setRemoteAdapter(ViewIds.widget_email_list, intent);

        // Items of a collection cannot set up their own pending intents; the collection
        // sets up a pending intent template that each item fills in.
        Intent clickIntent = new Intent(WidgetContext.context, WidgetListProviderGlobal.class);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The data URI also keeps each widget's PendingIntent apart: all use request code 0, and
        // FLAG_UPDATE_CURRENT would otherwise overwrite the extras of a matching one.
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPI =
                PendingIntent.getBroadcast(WidgetContext.context, 0,
                        clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Row clicks from WidgetListFactory fill this template in with their own extras.
        views.setPendingIntentTemplate(ViewIds.widget_email_list, clickPI);

        super.pushUpdate();
    }

    private void bindActionBar() {
        RemoteViewsHelper.setBackgroundColor(views, ViewIds.widget_list_group, widgetState.listBgColor());
        RemoteViewsHelper.setBackgroundColor(views, ViewIds.widget_list_action_bar, widgetState.actionBarBgColor());
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.list;
    }

    /**
     * The header is rebuilt first, then the rows are told to reload, so the factory re-reads
     * messages and checked ids.
     */
    public void refresh() {
        update(-2);
        notifyDataChanged();
    }

    /**
     * Also called by RefreshHook when an update event arrives.
     */
    final WidgetMenuSettings loadMenuSettings() {
        return getController().getWidgetSettings();
    }

    @TargetApi(11)
    private void notifyDataChanged() {
        logf("notifyDataSetChanged()");

        // The host then calls onDataSetChanged on the factory behind widget_email_list.
        WidgetContext.appWidgetManager.notifyAppWidgetViewDataChanged(getWidgetId(), ViewIds.widget_email_list);
    }

    private void showEmptyView() {
        showState(ViewIds.widget_list_empty_view);
    }

    private void showRemoved() {
        showState(ViewIds.widget_list_removed);
    }

    /**
     * Shows only the state view passed in and hides the list and every selection control. It
     * pushes through WidgetBase directly, so no remote adapter or click template is attached.
     */
    private void showState(int state_id) {
        views.setTextColor(state_id, widgetState.primaryTextColor());
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_empty_view, ViewIds.widget_list_empty_view == state_id);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_removed, ViewIds.widget_list_removed == state_id);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_email_list, false);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_actionbar_items, false);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_done, false);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_select, false);
        bindActionBar();
        super.pushUpdate();
    }

    /**
     * The header depends on whether any id is checked. If so, it shows the count, done, select
     * all, mark as read and delete; if not, the account name, the icon that opens the account, the
     * unread badge and compose. Optional buttons are also gated by their menuSettings flag.
     */
    private void showList(int remainingUnread) {
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_removed, false);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_empty_view, false);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_email_list, true);
        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_actionbar_items, true);

        RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_overflow, true, menuSettings.showOverflow);

        boolean enabled = CollectionUtils.isNotEmpty(checkedItems);
        if (RemoteViewsHelper.setVisible(views, ViewIds.widget_list_account, !enabled))
            views.setTextColor(ViewIds.widget_list_select, widgetState.primaryTextColor());

        RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_done, enabled, menuSettings.showDone);

        if (RemoteViewsHelper.setVisible(views, ViewIds.widget_list_select, enabled))
            views.setTextColor(ViewIds.widget_list_select, widgetState.secondaryTextColor());

        RemoteViewsHelper.setVisible(views, ViewIds.widget_list_icon, !enabled);

        if (enabled) {
            createProviderIntent(ViewIds.widget_list_done, WidgetListProviderV14.extraDoneClick, WidgetListProviderGlobal.class);

            // Three checked ids, for example, show "3", and the unread badge is hidden.
            views.setTextViewText(ViewIds.widget_list_select, Integer.toString(checkedItems.size()));
            RemoteViewsHelper.setVisible(views, ViewIds.widget_list_unread, false);
        } else {
            Intent i = getController().getWidgetIntent(getAccountName());
            createIntent(ViewIds.widget_list_icon, null, i);
            // The badge appears only for counts above 0, so 0 and the -3 sentinel show none.
            if (RemoteViewsHelper.setVisible(views, ViewIds.widget_list_unread, remainingUnread > 0)) {
                views.setTextViewText(ViewIds.widget_list_unread, Integer.toString(remainingUnread));
                views.setTextColor(ViewIds.widget_list_unread, widgetState.secondaryTextColor());
            }
        }

        // The overflow button always gets its activity intent, even when its setting hides it.
        createActivityIntent(ViewIds.widget_list_overflow, null, WidgetListOverflowActivity.class);

        if (RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_select_all, enabled, menuSettings.showSelectAll))
            createProviderIntent(ViewIds.widget_list_select_all, WidgetListProviderV14.extraSelectAll, WidgetListProviderGlobal.class);

        if (RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_compose, !enabled, menuSettings.showCompose))
            createProviderIntent(ViewIds.widget_list_compose, WidgetListProviderV14.extraCompose, WidgetListProviderGlobal.class);

        // Mark as read and delete also need the controller to report the action as applicable to
        // this account.
        boolean markAsReadEnabled = enabled && isActionAvailable(WidgetAction.markAsRead);
        if (RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_mark_as_read, markAsReadEnabled, menuSettings.showMarkAsRead))
            createProviderIntent(ViewIds.widget_list_mark_as_read, WidgetListProviderV14.extraMarkAsRead, WidgetListProviderGlobal.class);

        boolean deleteEnabled = enabled && isActionAvailable(WidgetAction.deleteLoc);
        if (RemoteViewsHelper.setVisibleIfAllowed(views, ViewIds.widget_list_delete, deleteEnabled, menuSettings.showDelete)) {
            // When the controller reports the widget locked, delete opens
            // WidgetListOverflowDeleteActivity instead of broadcasting the delete.
            if (getController().isWidgetLocked()) {
                createActivityIntent(ViewIds.widget_list_delete, null, WidgetListOverflowDeleteActivity.class);
            } else {
                createProviderIntent(ViewIds.widget_list_delete, WidgetListProviderV14.extraDeleteBasedOnPreferences, WidgetListProviderGlobal.class);
            }
        }
    }

    private void fireToHost(Activity activity, WidgetAction action) {
        // Related widgets are refreshed first, then the host starts the action with the account
        // name and checked ids; activity is null when called through handleAction.
        WidgetUtils.refreshRelatedWidgets(this, action);
        logf("Fire to host: %s. Email: %s. Checked: %s", action, getAccountName(), StringUtils.join(checkedItems, ","));
        getController().startWidget(activity, action, getAccountName(), checkedItems);
    }

    private void pruneChecked(List<EmailMessageInfo> messages) {
        // Drops checked ids whose message is no longer present. Checked [a, b] against message ids
        // [b, c] gives newer [a] and remaining [b]. With nothing stale it returns without changing
        // state; otherwise it stores messages and the remaining ids and redraws through
        // update(-2).
        if (CollectionUtils.isEmpty(checkedItems)) return;

        List<String> newer = CollectionUtils.toList(checkedItems);
        newer.removeAll(WidgetUtils.getMessageIds(messages));
        if (newer.isEmpty()) return;

        Track.me("WidgetList", "To remove checked messages: %s", StringUtils.join(newer, ","));
        List<String> remaining = CollectionUtils.toList(checkedItems);
        remaining.removeAll(newer);

        this.messages = messages;
        this.checkedItems = remaining;
        update(-2);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s. (widgetId: %d)", getStateHolder(), getWidgetId());
    }

    private boolean isActionAvailable(WidgetAction action) {
        // Asks the controller whether the action can be applied for this widget's account.
        return getController().canApplyAction(action, getAccountName());
    }
}
