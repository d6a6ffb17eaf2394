package com.elmelia.widgethost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.DrawableIds;
import com.elmelia.Strings;
import com.elmelia.SyncPolicy;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.FolderOperations;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.widget.EmailMessageInfo;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.api.WidgetInvalidator;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetMenuSettings;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.prefs.WidgetPrefs;
import com.elmelia.widget.view.WidgetBase;

import java.util.Collections;
import java.util.List;

/**
 * The app's side of the widgets: the accounts with their inbox unread counts, each account's inbox
 * messages from the offline store (cached per account until a change is heard on the app's bus),
 * the intents a widget opens, and the actions its buttons and menus start.
 */
public class WidgetHostImpl implements WidgetController {
	static final String COMBINED_INBOX = "combined-inbox@";
	/** The newest messages a list widget shows; its last row opens the account for the rest. */
	private static final int MAX_MESSAGES = 50;
	/** The icons the configure screen offers, by index. */
	private static final int[] ICONS = {DrawableIds.ic_launcher, DrawableIds.mailbox, DrawableIds.notification_envelope};

	final AccountWidgetCache messageListCache = new AccountWidgetCache();
	/** The messages last handed out, by widget id. */
	final WidgetRegistry widgetCache = new WidgetRegistry();
	final EventDispatcher eventDispatcher = ServiceLocator.get(EventDispatcher.class);
	private final EventBus2 subscriptions = new EventBus2();

	public WidgetHostImpl() {
		eventDispatcher.subscribe(subscriptions, new AccountChangedListener(this));
		eventDispatcher.subscribe(subscriptions, new CombinedInboxFlagListener(this));
		eventDispatcher.subscribe(subscriptions, new FlagsUpdatedListener(this));
		eventDispatcher.subscribe(subscriptions, new FolderRenamedListener(this));
		eventDispatcher.subscribe(subscriptions, new MessageMovedListener(this));
		eventDispatcher.subscribe(subscriptions, new MessagesListChangedListener(this));
		eventDispatcher.subscribe(subscriptions, new MessagesOpenedListener(this));
		eventDispatcher.subscribe(subscriptions, new WidgetUpdater(this));
	}

	static void logDebug(String message) {
		Track.me("WidgetHost", message);
	}

	/** The widgets show inboxes: only an inbox's changes concern them. */
	boolean isValidAccount(String folder) {
		return FolderNames.isInboxId(folder);
	}

	/** Every account's widgets are redrawn from the store. */
	void fireWidgetRefresh() {
		WidgetInvalidator invalidator = eventDispatcher.getSyncPublisher(WidgetInvalidator.class);
		for (AccountRecord account : accounts()) {
			invalidator.invalidate(account.email);
		}
		invalidator.invalidate(COMBINED_INBOX);
	}

	void invalidateAll() {
		widgetCache.clear();
		messageListCache.remove(COMBINED_INBOX);
	}

	/** The cached lists carry the messages' read state. */
	void invalidateUnreadCount() {
		for (AccountRecord account : accounts()) {
			messageListCache.remove(account.email);
		}
		invalidateAll();
	}

	void onUnreadCountChanged(String account) {
		messageListCache.remove(account);
		invalidateAll();
		eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(account);
	}

	/** A removed account's widgets show that it is gone. */
	void onAccountChanged(String account) {
		messageListCache.remove(account);
		invalidateAll();
		if (ServiceLocator.get(AccountManager2.class).getAccountByEmail(account) == null) {
			for (WidgetBase view : WidgetViewManager.<WidgetBase>getViewList(WidgetType.all)) {
				if (CollectionUtils.areEqual((Object) account, (Object) view.getAccountName())) {
					view.update(-1);
				}
			}
		}
		eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(COMBINED_INBOX);
	}

	/** The widgets of the account take its new name. */
	void onAccountNicknameChanged(String email) {
		AccountRecord account = ServiceLocator.get(AccountManager2.class).getAccountByEmail(email);
		if (account == null) {
			return;
		}
		for (WidgetBase view : WidgetViewManager.<WidgetBase>getViewList(WidgetType.all)) {
			if (CollectionUtils.areEqual((Object) email, (Object) view.getAccountName())) {
				view.getStateHolder().name = displayName(account);
				WidgetPrefs.saveWidget(view.getStateHolder(), view.getWidgetId(), view.getWidgetType());
			}
		}
		eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(email);
	}

	void performBulkAction(String accountEmail, String[] uids, SyncPolicy options) {
		folder(accountEmail).deleteMessages(uids, options, null);
		onUnreadCountChanged(accountEmail);
	}

	@Override
	public List<WidgetAccount> getWidgetEntries(List<String> accountIds) {
		List<WidgetAccount> result = CollectionUtils.newList();
		for (AccountRecord account : accounts()) {
			if (accountIds == null || accountIds.contains(account.email)) {
				result.add(new WidgetAccount(displayName(account), countUnread(account.email), account.email));
			}
		}
		return result;
	}

	/**
	 * Opens the message, shown in the widget of the account: the account's inbox opens it (the
	 * extras a widget's message is opened by, MessagesListArgs).
	 */
	@Override
	public void putWidgetPref(String messageId, String accountId) {
		Context context = CommonHelpers.getAppContext();
		Intent intent = getWidgetIntent(accountId);
		if (messageId != null) {
			intent.putExtra("OpenMessage", true);
			intent.putExtra("Uid", messageId);
		}
		context.startActivity(intent);
	}

	/** The icon with that index. */
	@Override
	public int getWidgetPref(int index) {
		return ICONS[index >= 0 && index < ICONS.length ? index : 0];
	}

	@Override
	public int getMessageTop() {
		return WidgetPrefs.getMessageTop();
	}

	@Override
	public void removeWidget(int appWidgetId) {
		for (WidgetType type : new WidgetType[]{WidgetType.counter, WidgetType.list}) {
			WidgetPrefs.removeWidget(appWidgetId, type);
			WidgetViewManager.removeView(type, appWidgetId);
		}
	}

	/** The light palette, as the app's theme. */
	@Override
	public boolean isWidgetEnabled() {
		return Preferences.isLightTheme();
	}

	/** With delete confirmation on, delete asks how (device, or device and server). */
	@Override
	public boolean isWidgetLocked() {
		return Preferences.loadCopy().confirmDelete;
	}

	/** The combined inbox has no folders of its own to move to. Every other action applies. */
	@Override
	public boolean canApplyAction(WidgetAction action, String id) {
		return action != WidgetAction.move || !COMBINED_INBOX.equals(id);
	}

	@Override
	public Intent getWidgetIntentByName(String accountId) {
		return getWidgetIntent(accountId);
	}

	@Override
	public MessageListTheme getMessageListState() {
		return MessageListTheme.get(CommonHelpers.getAppContext());
	}

	/** The account's inbox, newest first (the combined inbox: every account's). */
	@Override
	public List<EmailMessageInfo> getWidgetsFor(String id) {
		List<EmailMessageInfo> cached = messageListCache.get(id);
		if (cached != null) {
			return cached;
		}
		List<EmailMessageInfo> messages = CollectionUtils.newList();
		for (AccountRecord account : accounts()) {
			if (COMBINED_INBOX.equals(id) || account.email.equals(id)) {
				for (OfflineMailboxMessage m : store().listRange(account.email, FolderNames.INBOX_ID, 0, Integer.MAX_VALUE)) {
					// as the messages list shows the inbox: a message moved or deleted (still in the
					// store until the server has it) is left out
					if (!m.moved && !m.deletePending && !m.deletedOnPhone) {
						messages.add(toInfo(m, account));
					}
				}
			}
		}
		// Newest first; messages of the same second, newest stored first.
		Collections.reverse(messages);
		Collections.sort(messages, (a, b) -> b.date == null || a.date == null ? 0 : b.date.compareTo(a.date));
		if (messages.size() > MAX_MESSAGES) {
			messages = CollectionUtils.toList(messages.subList(0, MAX_MESSAGES));
		}
		messageListCache.put(id, messages);
		return messages;
	}

	@Override
	public int getWidgetId() {
		return ICONS.length;
	}

	@Override
	public EmailMessageInfo getWidgetCallback(int appWidgetId) {
		return widgetCache.get(appWidgetId);
	}

	@Override
	public Intent getWidgetIntent(String id) {
		Context context = CommonHelpers.getAppContext();
		Intent intent = MessagesHostActivity.createIntent(context, id, FolderNames.INBOX_ID, Strings.getInboxName(), false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Runs a widget's action on the checked messages of its account's inbox; what changes in the
	 * store comes back to the widgets through the bus.
	 */
	@Override
	public Object startWidget(Activity activity, WidgetAction action, String id, List<String> widgetIds) {
		String[] uids = CollectionUtils.toArray(widgetIds, String.class);
		switch (action) {
			case compose:
				ComposeIntents.startNewMessage(CommonHelpers.getAppContext(), COMBINED_INBOX.equals(id) ? null : id);
				break;
			case refresh:
				// fetched from the server as the messages list's refresh does, then redrawn
				Runnable redraw = () -> {
					messageListCache.remove(id);
					eventDispatcher.getSyncPublisher(WidgetInvalidator.class).invalidate(id);
				};
				if (COMBINED_INBOX.equals(id)) {
					AppHelper.refreshAllAccounts(redraw);
				} else {
					AppHelper.refreshConnection(id, redraw);
				}
				break;
			case markAsRead:
			case markAsUnread:
				folder(id).setSeen(uids, action == WidgetAction.markAsRead, null);
				onUnreadCountChanged(id);
				break;
			case setFlag:
			case clearFlag:
				folder(id).setFlagged(uids, action == WidgetAction.setFlag, null);
				messageListCache.remove(id);
				break;
			case spam:
			case notSpam:
				// as the message list marks them: the classification trains the filter
				folder(id).updateSpamClassification(uids, action == WidgetAction.spam ? SpamVerdict.Spam : SpamVerdict.Ham, null);
				messageListCache.remove(id);
				break;
			case move:
				WidgetEdgetMoveActivity.launch(id, uids);
				finish(activity);
				break;
			case deleteLoc:
				performBulkAction(id, uids, SyncPolicy.DeviceOnly);
				finish(activity);
				break;
			case deleteLocServ:
				performBulkAction(id, uids, SyncPolicy.DeviceAndServer);
				finish(activity);
				break;
			case deleteBasedOnPreferences:
				if (activity != null) {
					new ActionFinisher(this, activity, id, uids, SyncPolicy.BasedOnPreferences, activity)
							.confirm(Strings.delete(), Strings.deleteConfirmationMessage());
				} else {
					performBulkAction(id, uids, SyncPolicy.BasedOnPreferences);
				}
				break;
			default:
				finish(activity);
				break;
		}
		return null;
	}

	@Override
	public WidgetMenuSettings getWidgetSettings() {
		boolean light = isWidgetEnabled();
		WidgetMenuSettings settings = new WidgetMenuSettings();
		settings.showOverflow = DrawableIds.toolbar_overflow;
		settings.showDone = light ? DrawableIds.ic_action_done : DrawableIds.ic_cab_done_holo_light;
		settings.showSelectAll = light ? DrawableIds.set_a_select_all : DrawableIds.set_a_select_all_dark;
		settings.showCompose = light ? DrawableIds.set_a_compose : DrawableIds.set_a_compose_dark;
		settings.showMarkAsRead = light ? DrawableIds.set_a_mark_as_read : DrawableIds.set_a_mark_as_read_dark;
		settings.showDelete = light ? DrawableIds.set_a_delete : DrawableIds.set_a_delete_dark;
		settings.setFlagIcon = light ? DrawableIds.set_a_set_flag : DrawableIds.set_a_set_flag_dark;
		settings.clearFlagIcon = light ? DrawableIds.set_a_clear_flag : DrawableIds.set_a_clear_flag_dark;
		settings.spamIcon = light ? DrawableIds.set_a_spam : DrawableIds.set_a_spam_dark;
		settings.moveIcon = light ? DrawableIds.set_a_move : DrawableIds.set_a_move_dark;
		settings.markAsUnreadIcon = light ? DrawableIds.set_a_mark_as_unread : DrawableIds.set_a_mark_as_unread_dark;
		return settings;
	}

	@Override
	public int getWidgetCount() {
		return WidgetViewManager.getViewList(WidgetType.all).size();
	}

	private static void finish(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	private static List<AccountRecord> accounts() {
		return ServiceLocator.get(AccountManager2.class).listAll();
	}

	private static String displayName(AccountRecord account) {
		return account.name == null || account.name.length() == 0 ? account.email : account.name;
	}

	private static OfflineMessageStore store() {
		return ServiceLocator.get(OfflineMessageStore.class);
	}

	private static FolderOperations folder(String account) {
		return new FolderOperations(account, FolderNames.INBOX_ID, account, false, false);
	}

	private static int countUnread(String email) {
		return store().countUnread(new String[]{email}, FolderNames.INBOX_ID, false, false, false);
	}

	private static EmailMessageInfo toInfo(OfflineMailboxMessage m, AccountRecord account) {
		EmailMessageInfo info = new EmailMessageInfo();
		info.messageId = m.getKey();
		info.subject = m.subject;
		info.fromAddress = m.from == null || m.from.length == 0 ? "" : m.from[0];
		info.date = m.receivedDate != null ? m.receivedDate : m.sentDate;
		info.unread = !m.seen;
		info.isFlagged = m.flagged2;
		info.isReplied = m.answeredFlag;
		info.isNew = m.hasAttachments;
		info.sortOrder = m.importance;
		info.color = account.color;
		// the row's tracking, which the widget's Move checks on the ids it hands over
		TrackingOperations.setTracking(info.messageId, m);
		return info;
	}
}
