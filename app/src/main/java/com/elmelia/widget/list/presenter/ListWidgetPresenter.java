/*
 * Drives one home-screen list widget of messages: it caches the message list and the ids the user
 * has checked, and rebuilds the header and action bar RemoteViews on every refresh. Clicks arrive
 * through onAction, fireToHost, onCheckBoxClick and onDoneClick, which change checkedItems
 * locally, pass the action to the widget service and then call reloadList. refresh reads an
 * unread-count argument that also carries sentinel values and picks the removed, empty or list
 * layout from it. pushUpdate binds the scrolling list to WidgetListService before the base class
 * pushes the views. A refresh event from the event bus reloads the menu icons and then the list.
 */
package com.elmelia.widget.list.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.R;
import com.elmelia.eventing.EventBus2;
import com.elmelia.widget.WidgetMessage;
import com.elmelia.widget.api.WidgetRefreshListener;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.WidgetListProviderV14;
import com.elmelia.widget.list.WidgetListService;
import com.elmelia.widget.model.MenuState;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetItem;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.overflow.WidgetDeleteBasedOnPreferencesActivity;
import com.elmelia.widget.overflow.WidgetListOverflowActivity;
import com.elmelia.widget.overflow.WidgetListOverflowDeleteActivity;
import com.elmelia.widget.remote.RemoteViewHelper;
import com.elmelia.widget.remote.WidgetAccounts;
import com.elmelia.widget.remote.WidgetListHelper;
import com.elmelia.widget.remote.WidgetTheme;
import com.elmelia.widget.state.WidgetContext;
import com.elmelia.widget.view.BaseWidget;

import java.util.List;
import java.util.Locale;

public class ListWidgetPresenter extends BaseWidget {
	/**
	 * Ids of checked messages; a non-empty list switches the header into selection mode. Several
	 * methods replace it with a new list instead of clearing it, so a list returned earlier by
	 * getCheckedItems stops tracking the selection.
	 */
	private List<String> checkedItems = CommonHelpers.newArrayList();
	/**
	 * Null means not loaded yet, so refresh and applyFilter fetch it from the service on demand.
	 */
	private List<WidgetMessage> messages;
	private boolean busy;
	private boolean checkedAll;
	private final WidgetTheme theme = WidgetTheme.getInstance();
	private EventBus eventRegistry = ServiceLocator.get(EventBus.class);
	private EventBus2 events = new EventBus2();
	/**
	 * Read when the object is built and again only when the refresh listener fires.
	 */
	private MenuState menuState = loadMenuState();
	/**
	 * Field initializers run after the base constructor, so getState() is available here; the
	 * value is computed once and never updated.
	 */
	private boolean accountSet = WidgetAccounts.isCombinedInboxKey(getState().email);

	public ListWidgetPresenter(int widgetId) {
		super(widgetId, "WidgetList");
		eventRegistry.subscribe(events, new WidgetRefreshListener() {
			@Override
			public void onRefresh() {
				// Icons are reloaded before the list so the rebuilt header uses the new menu
				// state.
				menuState = loadMenuState();
				reloadList();
			}
		});
	}

	private void fireToHostActivity(Activity activity, WidgetAction action) {
		// Related widgets are refreshed before the service runs the action; activity may be null,
		// as onAction passes for compose.
		WidgetListHelper.refreshRelatedWidgets(this, action);
		logDebug("Fire to host: %s. Email: %s. Checked: %s. Activity: %s", action, getDefaultName(), StringUtils.join(checkedItems, ","), activity);
		getWidgetService().fireAction(activity, action, getDefaultName(), checkedItems);
	}

	/**
	 * Drops checked ids whose messages are gone. Example: checked [a,b,c] against new ids [a,c,d]
	 * gives stale [b] and leaves [a,c]; if nothing is stale the method returns without refreshing.
	 */
	private void dropStaleChecked(List<WidgetMessage> messages2) {

		if (CommonHelpers.isNullOrEmptyList(checkedItems)) {
			return;
		}

		List<String> staleItems = CommonHelpers.copyToList(checkedItems);
		staleItems.removeAll(WidgetListHelper.getMessageIds(messages2));

		if (staleItems.isEmpty()) {
			return;
		}

		Track.me("WidgetList", "To remove checked messages: %s", StringUtils.join(staleItems, ","));

		List<String> newCheckedItems = CommonHelpers.copyToList(checkedItems);
		newCheckedItems.removeAll(staleItems);
		// The new list is stored before refresh so the header is drawn against it and not against
		// the old cache.
		messages = messages2;
		checkedItems = newCheckedItems;

		refresh(-2);
	}

	private boolean canPerform(WidgetAction action) {
		return getWidgetService().isActionAvailable(action, getDefaultName());
	}

	/**
	 * Shows only the given placeholder view, either the empty or the removed view, and hides the
	 * list, the action bar and the selection controls.
	 */
	private void createLauncherIconView(int viewId) {
		views.setTextColor(viewId, theme.getTextPrimaryColor());

		RemoteViewHelper.setVisible(views, R.id.widget_list_empty_view, R.id.widget_list_empty_view == viewId);
		RemoteViewHelper.setVisible(views, R.id.widget_list_removed, R.id.widget_list_removed == viewId);

		RemoteViewHelper.setVisible(views, R.id.widget_email_list, false);
		RemoteViewHelper.setVisible(views, R.id.widget_list_actionbar_items, false);

		RemoteViewHelper.setVisible(views, R.id.widget_list_done, false);
		RemoteViewHelper.setVisible(views, R.id.widget_list_select, false);

		applyHeaderVisibility();

		// Calls the base pushUpdate directly, skipping this class's adapter and template binding,
		// since no list is visible.
		super.pushUpdate();
	}

	/**
	 * Sets visibility for the list layout; the checked flag decides whether selection controls
	 * (done, count, select all, mark as read, delete) or normal controls (account, icon, unread
	 * badge, compose) are shown.
	 */
	private void showList(int inbox) {
		RemoteViewHelper.setVisible(views, R.id.widget_list_removed, false);
		RemoteViewHelper.setVisible(views, R.id.widget_list_empty_view, false);
		RemoteViewHelper.setVisible(views, R.id.widget_email_list, true);
		RemoteViewHelper.setVisible(views, R.id.widget_list_actionbar_items, true);

		// Overflow
		RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_overflow, true, menuState.overflowIcon);

		boolean checked = CommonHelpers.isNotEmptyList(checkedItems);

		// Account
		if (RemoteViewHelper.setVisible(views, R.id.widget_list_account, !checked)) {
			views.setTextColor(R.id.widget_list_select, theme.getTextPrimaryColor());
		}

		// Done
		RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_done, checked, menuState.doneIcon);

		// Select
		if (RemoteViewHelper.setVisible(views, R.id.widget_list_select, checked)) {
			views.setTextColor(R.id.widget_list_select, theme.getTextSecondaryColor());
		}

		// Icon
		RemoteViewHelper.setVisible(views, R.id.widget_list_icon, !checked);

		if (checked) {
			createProviderIntent(R.id.widget_list_done, WidgetListProviderV14.ACTION_DONE, WidgetListProviderGlobal.class);
			// Shows the selection size, e.g. three checked ids display "3".
			views.setTextViewText(R.id.widget_list_select, Integer.toString(checkedItems.size()));
			RemoteViewHelper.setVisible(views, R.id.widget_list_unread, false);
		} else {
			Intent intent = getWidgetService().getOpenIntent(getDefaultName());
			createIntent(R.id.widget_list_icon, null, intent);

			// An inbox of 5 shows "5"; zero or a negative value hides the badge.
			if (RemoteViewHelper.setVisible(views, R.id.widget_list_unread, inbox > 0)) {
				views.setTextViewText(R.id.widget_list_unread, Integer.toString(inbox));
				views.setTextColor(R.id.widget_list_unread, theme.getTextSecondaryColor());
			}
		}

		createActivityIntent(R.id.widget_list_overflow, null, WidgetListOverflowActivity.class);

		// Select All
		if (RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_select_all, checked, menuState.selectAllIcon)) {
			createProviderIntent(R.id.widget_list_select_all, WidgetListProviderV14.ACTION_SELECT_ALL, WidgetListProviderGlobal.class);
		}

		// Compose
		if (RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_compose, !checked, menuState.composeIcon)) {
			createProviderIntent(R.id.widget_list_compose, WidgetListProviderV14.ACTION_COMPOSE, WidgetListProviderGlobal.class);
		}

		// Mark as read
		boolean markRead = checked && canPerform(WidgetAction.markAsRead);
		if (RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_mark_as_read, markRead, menuState.markAsReadIcon)) {
			createProviderIntent(R.id.widget_list_mark_as_read, WidgetListProviderV14.ACTION_MARK_AS_READ, WidgetListProviderGlobal.class);
		}

		// Delete
		boolean delete = checked && canPerform(WidgetAction.deleteLoc);
		if (RemoteViewHelper.setImageIfVisible(views, R.id.widget_list_delete, delete, menuState.deleteIcon)) {
			// The service decides whether delete opens a screen that asks for a choice or one that
			// deletes according to preferences.
			if (getWidgetService().isDeleteChoiceRequired()) {
				createActivityIntent(R.id.widget_list_delete, null, WidgetListOverflowDeleteActivity.class);
			} else {
				createActivityIntent(R.id.widget_list_delete, null, WidgetDeleteBasedOnPreferencesActivity.class);
			}
		}

	}

	private void applyHeaderVisibility() {
		RemoteViewHelper.setBackgroundColor(views, R.id.widget_list_group, theme.getListBackgroundColor());
		RemoteViewHelper.setBackgroundColor(views, R.id.widget_list_action_bar, theme.getActionBarBackgroundColor());
	}

	private MenuState loadMenuState() {
		return getWidgetService().loadMenuState();
	}

	@TargetApi(11)
	private void notifyDataChanged() {
		logDebug("notifyDataSetChanged()");
		// Makes the host query the list adapter again so rows reflect the current messages.
		WidgetContext.appWidgetManager.notifyAppWidgetViewDataChanged(getWidgetId(), R.id.widget_email_list);
	}

	private void showEmptyView() {
		createLauncherIconView(R.id.widget_list_empty_view);
	}

	private void showRemovedView() {
		createLauncherIconView(R.id.widget_list_removed);
	}

	/**
	 * inbox is a count or a sentinel: -2 keeps the stored count, -3 reloads it from the service,
	 * -1 shows the removed view.
	 */
	@Override
	public void refresh(int inbox) {
		logInvalidate(inbox);

		WidgetItem widgetItem = getState();
		if (inbox == -2) {
			// Ok. Simply update view
			inbox = widgetItem.unreadCount;
		} else {
			// Every value other than -2 is stored, -1 included, so later refresh(-2) calls keep
			// showing the removed view until a real count arrives.
			widgetItem.unreadCount = inbox;
		}

		if (inbox == -3) {
			// reload inbox
			List<String> defaultNames = CommonHelpers.listOf(new String[]{getDefaultName()});
			List<WidgetItem> loadWidgetItems = getWidgetService().loadWidgetItems(defaultNames);
			// If the service returns nothing, inbox stays -3, which is not -1, so the list path
			// runs with the unread badge hidden.
			if (CommonHelpers.isNotEmptyList(loadWidgetItems)) {
				inbox = loadWidgetItems.get(0).unreadCount;

				widgetItem.unreadCount = inbox;
			}
		}

		// A fresh RemoteViews each time means no visibility or intent from a previous refresh
		// carries over.
		views = new RemoteViews(WidgetContext.appContext.getPackageName(), R.layout.widget_list);

		setTitleText(R.id.widget_list_account);
		setIconView(R.id.widget_list_icon);

		if (inbox == -1) {
			showRemovedView();
		} else {
			if (messages == null) {
				messages = getWidgetService().loadMessages(getDefaultName());
				notifyDataChanged();
			}

			if (CommonHelpers.isNullOrEmptyList(messages)) {
				showEmptyView();
				// Returns before pushUpdate; createLauncherIconView has already pushed the empty
				// view through the base class.
				return;
			}

			showList(inbox);
		}

		pushUpdate();
	}

	/**
	 * Only mark as read, select all, delete based on preferences and compose are accepted; null or
	 * any other action throws.
	 */
	public void onAction(WidgetAction action) {
		if (action == null) {
			throw new RuntimeException();
		}
		switch (action) {
		case markAsRead:
		case selectAll:
		case deleteBasedOnPreferences:
			fireToHost(action, null);
			break;
		case compose:
			// Compose bypasses fireToHost, so no local change and no list reload happen.
			fireToHostActivity(null, action);
			break;
		default:
			throw new RuntimeException();
		}
	}

	/**
	 * Applies the action locally where this class can, forwards it to the service unless it is
	 * select all, and reloads the list unless it is compose or refresh.
	 */
	public void fireToHost(WidgetAction action, Activity activity) {
		logDebug("onOverflowClick: %s", action);

		boolean handled = false;
		if (action == WidgetAction.compose || action == WidgetAction.refresh) {
			handled = true;
		}

		if (action == WidgetAction.selectAll) {
			// Select all is purely local: it checks every loaded message and is not sent to the
			// service.
			checkedItems = WidgetListHelper.toMessageIds(messages);
		} else if (handled) {
			// compose and refresh change nothing in the list
		} else if (action == WidgetAction.spam || action == WidgetAction.move || action == WidgetAction.deleteBasedOnPreferences
				|| action == WidgetAction.deleteLoc || action == WidgetAction.deleteLocServ) {
			// WidgetService will perform operation
		} else {
			// Remaining actions, such as mark as read, are applied to the cached messages first so
			// the list updates before the service finishes; the selection is kept.
			applyAction(action, checkedItems, false);
		}

		if (action != WidgetAction.selectAll) {
			fireToHostActivity(activity, action);

			// deleted messages are no longer checked
			if (action == WidgetAction.deleteBasedOnPreferences || action == WidgetAction.deleteLoc || action == WidgetAction.deleteLocServ) {
				// Delete actions clear the selection after the service is told, because the
				// checked ids were captured in the call above.
				checkedItems = CommonHelpers.newArrayList();
			}
		}

		if (!handled) {
			reloadList();
		}
	}

	public void applyFilter(String password) {
		if (messages == null) {
			messages = getWidgetService().loadMessages(getDefaultName());
		}
		// Resolves the given string to a message id in the loaded list and asks the service to
		// open that message.
		String messageId = WidgetListHelper.findMessageId(messages, password);
		getWidgetService().openMessage(messageId, getDefaultName());
	}

	public void invalidate(List<WidgetMessage> messages2) {
		// Copied so later changes to the caller's list don't alter the cache.
		messages2 = CommonHelpers.copyToList(messages2);
		logDebug("invalidate: %s. Messages: %d", getState(), CommonHelpers.sizeOf(messages2));

		// Runs before the cache is replaced; when stale ids are found it already stores the list
		// and refreshes once, and the refresh below runs again.
		dropStaleChecked(messages2);

		this.messages = messages2;
		if (messages2 != null) {
			notifyDataChanged();
		}

		refresh(-2);
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public boolean isAccountSet() {
		return accountSet;
	}

	/**
	 * The helper changes the cached messages and returns a total that is added to the stored
	 * unread count as is; returns false when the total is zero. With clearExceptForActual, checked
	 * ids missing from the cache are pruned, which may refresh.
	 */
	public boolean applyAction(WidgetAction action, List<String> checked, boolean clearExceptForActual) {
		int total = WidgetListHelper.applyAction(messages, checked, action);

		if (clearExceptForActual) {
			dropStaleChecked(messages);
		}

		if (total == 0) {
			return false;
		} else {
			getState().unreadCount += total;
			return true;
		}
	}

	public void onDoneClick() {

		// The log below therefore always reports zero.
		checkedItems = CommonHelpers.newArrayList();
		logDebug("onDoneClick. Checked: %d", checkedItems.size());

		reloadList();
	}

	@Override
	protected void setTitleText(int textview) {
		super.setTitleText(textview);
		views.setTextColor(textview, theme.getTextPrimaryColor());
	}

	/**
	 * Toggles a message: a checked id is removed, otherwise the raw id is resolved against the
	 * loaded messages and added only when a match is found.
	 */
	public void onCheckBoxClick(String rawId) {
		if (!checkedItems.remove(rawId)) {
			String messageId = WidgetListHelper.findMessageId(messages, rawId);
			if (messageId != null) {
				checkedItems.add(messageId);
			}
		}

		logDebug("onCheckBoxClick: %s. Checked: %d", rawId, checkedItems.size());

		reloadList();
	}

	public void setCheckedAll(boolean checkedAll) {
		this.checkedAll = checkedAll;
	}

	/**
	 * Returns a copy so callers cannot change the cache.
	 */
	public List<WidgetMessage> getMessages() {
		List<WidgetMessage> copy = CommonHelpers.copyToList(messages);
		logDebug("getMessages: %d", copy.size());
		return copy;
	}

	public List<String> getCheckedItems() {
		logDebug("getCheckedItemsCount: %d", checkedItems.size());
		// Returns the live list, so a caller's changes alter the selection until it is next
		// replaced.
		return checkedItems;
	}

	public MenuState getMenuState() {
		return menuState;
	}

	public boolean isBusy() {
		return busy;
	}

	public boolean isCheckedAll() {
		return checkedAll;
	}

	/**
	 * Binds the list to WidgetListService and a broadcast template for row clicks before the base
	 * class pushes the views.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void pushUpdate() {
		applyHeaderVisibility();

		Intent intent = new Intent(WidgetContext.appContext, WidgetListService.class);
		int appWidgetId = getWidgetId();
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent equality ignores extras, so putting the intent's own URI in its data keeps each
		// widget id's adapter intent distinct.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		views.setRemoteAdapter(R.id.widget_email_list, intent);

		Intent srcIntent = new Intent(WidgetContext.appContext, WidgetListProviderGlobal.class);
		srcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		srcIntent.setData(Uri.parse(srcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// The per-widget data keeps this PendingIntent separate for each widget even with request
		// code 0 and FLAG_UPDATE_CURRENT.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(WidgetContext.appContext, 0, srcIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setPendingIntentTemplate(R.id.widget_email_list, pendingIntent);

		super.pushUpdate();
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.list;
	}

	/**
	 * Redraws the header from the stored unread count and then has the host reload the rows.
	 */
	public void reloadList() {
		refresh(-2);
		notifyDataChanged();
	}

	@Override
	public String toString() {
		// A fixed locale keeps the digits of the widget id the same on every device.
		return String.format(Locale.ENGLISH, "%s. (widgetId: %d)", getState(), getWidgetId());
	}

}
