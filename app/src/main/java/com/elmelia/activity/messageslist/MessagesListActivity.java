/*
 * Shows the messages of one account folder as a list and lets the user open, mark, flag, move or
 * delete them, one at a time or through a selection mode. onCreate reads account, path and title
 * from the launching intent, then builds either a local-folder source or a remote stack (cache,
 * sync, conversations) behind one MessagesSource. The adapter, selection and menu controllers are
 * wired around that source on the local bus. The mode field decides what the action bar shows, and
 * onMessagesChanged and onMessagesReloaded keep mode in step with the selection size. onDestroy
 * closes and unlinks the collaborators and nulls them.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.AccountEvent;
import com.elmelia.AccountServices;
import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityResultDispatcher;
import com.elmelia.ActivityTheme;
import com.elmelia.DefaultAccountSession;
import com.elmelia.Ensure;
import com.elmelia.ErrorKind;
import com.elmelia.MessageActionEvent;
import com.elmelia.MoveToFolderHandler;
import com.elmelia.Protocols;
import com.elmelia.QuickMoveHandler;
import com.elmelia.SpamHandler;
import com.elmelia.Strings;
import com.elmelia.StuckMessagesMonitor;
import com.elmelia.SyncError;
import com.elmelia.SyncErrors;
import com.elmelia.accountlist.AccountsProvider;
import com.elmelia.accounts.AccountSettingsStore;
import com.elmelia.AccountUtils;
import com.elmelia.accounts.AccountsListener;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.FatalMessage;
import com.elmelia.activity.MyListActivity;
import com.elmelia.activity.messageactivity.MessageActivity;
import com.elmelia.bus.AccountEventBus;
import com.elmelia.bus.AccountEventListener;
import com.elmelia.decor.MainLayoutDecorator;
import com.elmelia.events.AccountsEvents;
import com.elmelia.filters.FolderFilter;
import com.elmelia.filters.FolderFilters;
import com.elmelia.folders.FolderEvents;
import com.elmelia.models.Accounts;
import com.elmelia.models.LocalFolder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.SpecialFolder;
import com.elmelia.models.SpecialFolderNames;
import com.elmelia.notifications.NotificationsManager;
import com.elmelia.panels.MainLayoutPanels;
import com.elmelia.preferences.Preferences;
import com.elmelia.tracking.ActivityTracker;
import com.elmelia.utils.AccountEmails;
import com.elmelia.utils.ArrayUtils;
import com.elmelia.utils.EmailUtils;
import com.elmelia.utils.StringUtils;
import com.elmelia.views.ZebraListView;

import greendroid.widget.ActionBar;
import greendroid.widget.f;
import greendroid.widget.k;
import greendroid.widget.l;
import greendroid.widget.p;
import greendroid.widget.s;
import greendroid.widget.t;
import greendroid.widget.u;

public class MessagesListActivity extends MyListActivity {
	/**
	 * Values of mode: MODE_NORMAL shows the title with status and filter actions, and
	 * MODE_SELECTION shows selection actions and the selected count.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_SELECTION = 1;
	String accountTitle;
	private FolderPresenter folderPresenter;
	/**
	 * Restored from the "Position" key in onCreate and written back under the same key in
	 * onSaveInstanceState.
	 */
	int savedPosition;
	boolean created;
	private EventBus eventBus;
	AccountSettingsStore accountSettings;
	private MessageListController messageListController;
	private ListSelectionHelper listSelectionHelper;
	private FolderDataLoader dataLoader;
	private ConversationsController conversationController;
	private ActionBar actionBar;
	/**
	 * Action bar entries re-created on each rebuildActionBar; onActionItemSelected compares tapped
	 * items to these fields by reference, so only entries from the latest rebuild match.
	 */
	private k stuckedAction;
	private k errorAction;
	private k readAction;
	private k flagAction;
	private k moveAction;
	private u selectAction;
	private k filterAction;
	private p readMenu;
	private p flagMenu;
	private p moveMenu;
	/**
	 * Looked up once in onCreate; createMenus and addSelectionActions read it, so it must be set
	 * before either runs.
	 */
	private FolderCapabilities folderState;
	/**
	 * Menu items built once in createMenus; onMenuItemClicked matches the tapped entry against
	 * them with equals.
	 */
	private l unreadItem;
	private l readItem;
	private l flagItem;
	private l clearFlagItem;
	private l moveToFolderItem;
	private l deleteItem;
	private l spamItem;
	private l otherMoveItem;
	/**
	 * Shows the selected count in selection mode; only assigned once a selection-mode rebuild has
	 * run.
	 */
	private u trailingItem;
	private StuckMessagesMonitor stuckState;
	private SyncErrors syncState;
	/**
	 * deleteHandler holds the MoveToFolderHandler, moveHandler the SpamHandler and flagHandler the
	 * QuickMoveHandler; the onXxxMessages methods below route to them by field.
	 */
	private MoveToFolderHandler deleteHandler;
	private SpamHandler moveHandler;
	private QuickMoveHandler flagHandler;
	MessagesSource messageSource;
	MessagesAdapter listAdapter;
	FolderOperations folderLoader;
	ZebraListView listView;
	private AccountEventBus notificationSource;
	SelectionController selection;
	private MenuController menuController;
	private MessagesCache dataSource;
	private RemoteFolderSync remoteLoader;
	ProgressController refreshController;
	/**
	 * True when the path starts with "local:"; it picks the local or remote source and makes
	 * progress end immediately.
	 */
	boolean isLocal;
	private AccountEventListener folderListener;
	private AccountsListener connectionListener;
	boolean initialized;
	String accountName;
	final int itemOptionDelete = 1;
	final int itemOptionMove = 2;
	final int itemOptionFlag = 3;
	final int itemOptionSpam = 4;
	/**
	 * One instance shared by the selection, list and menu controllers, so all of them see the same
	 * uid set; its count drives mode.
	 */
	private SelectedItems selectedItems = new SelectedItems();
	private ActivityResultDispatcher activityResults = new ActivityResultDispatcher();
	IntentParams intentParams = new IntentParams();
	/**
	 * Starts as an empty filter; replaced by the stored filter in onCreate or by onFolderStatus.
	 * The filter action is visible only while it is non-empty.
	 */
	private FolderFilter folderStatus = new FolderFilter();
	private int mode = MODE_NORMAL;

	/**
	 * Opens the list for one folder and expects a result under requestCode; onCreate presets
	 * RESULT_OK carrying the Email extra.
	 */
	public static void start(final Activity activity, final String account, final String folder, final String title, int requestCode) {
		Intent intent = createIntent(activity, account, folder, title);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The IsDefaultAccount extra makes onDestroy notify the account's DefaultAccountSession that
	 * the screen closed.
	 */
	public static void startDefaultAccount(final Activity activity, final String account, final String folder, final String title, int requestCode) {
		Intent intent = createIntent(activity, account, folder, title);
		intent.putExtra("IsDefaultAccount", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Account must be non-empty and folder non-null; title may be null, in which case updateTitle
	 * falls back to the folder name. readIntentParams reads the "Email", "Path" and "Name" keys
	 * back.
	 */
	private static Intent createIntent(final Activity activity, final String account, final String folder, final String title) {
		Ensure.notNull(activity);
		Ensure.notEmpty(account);
		Ensure.notNull(folder);

		Intent intent = new Intent(activity, MessagesListActivity.class);
		intent.putExtra("Email", account);
		intent.putExtra("Path", folder);
		intent.putExtra("Name", title);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and window feature must come before super.onCreate and setContentView, because
		// requestWindowFeature fails once content has been added.
		ActivityTheme.apply(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		{
			// Preset result, so even leaving with Back returns RESULT_OK with the incoming
			// account.
			Intent intent = new Intent();
			intent.putExtra("Email", getIntent().getStringExtra("Email"));
			setResult(Activity.RESULT_OK, intent);
		}

		setContentView(com.elmelia.pro.R.layout.messages_list);

		ActivityHelper.setup(this);

		ServiceLocator.getInstance(ActivityTracker.class).onCreated(this);

		// Any exception during wiring opens the error screen with the protocol and domain read so
		// far (still null if the failure came earlier) and finishes the activity.
		try {
			MainLayoutDecorator.apply(this, com.elmelia.pro.R.id.layout_main);
			MainLayoutPanels.attach(this, com.elmelia.pro.R.id.layout_main);

			restoreContext(savedInstanceState);

			// initServices must run first, because registerListeners subscribes on eventBus.
			initServices();
			readIntentParams();
			registerListeners();

			// For an unknown account, setup returns before any list wiring, leaving most fields
			// null; onDestroy and onSaveInstanceState null-check them for this case.
			if (intentParams.email != null) {
				if (!isAccountKnown(intentParams.email)) {
					FatalMessage.show(this, Strings.accountNotFound());
					return;
				}
			}
			if (intentParams.email != null) {
				// The protocol selects URI decoding in updateTitle; protocol and domain also label
				// the error screen.
				accountName = AccountUtils.getProtocol(intentParams.email);
				accountTitle = EmailUtils.getDomain(intentParams.email);
			}

			Track.message("[MessagesListActivity] setupView", "ListLoading");
			setupListView();

			// Example: a path of "local:x" yields a local list, while "INBOX" yields a remote one.
			isLocal = intentParams.path.startsWith("local:");

			refreshController = new ProgressController(this, intentParams.email);

			folderLoader = new FolderOperations(intentParams.email, intentParams.path, intentParams.name);

			notificationSource = new AccountEventBus(intentParams.email);

			accountSettings = ServiceLocator.getInstance(AccountSettingsStore.class);

			// All three handlers share folderLoader, so they act on the same account folder as the
			// list.
			deleteHandler = new MoveToFolderHandler(this, intentParams.email, folderLoader);
			moveHandler = new SpamHandler(this, intentParams.email, folderLoader);
			flagHandler = new QuickMoveHandler(this, intentParams.email, folderLoader);

			// In the local branch, dataSource, remoteLoader and conversationController stay null;
			// SelectionController then gets a null dataSource, and remoteLoader is null-checked
			// before use.
			if (isLocal) {
				LocalFolder root = ServiceLocator.getInstance(LocalFolders.class).getFolder(intentParams.path);
				messageSource = new LocalMessagesSource(root);
			} else {
				// Remote stack: the cache publishes on localBus, the sync fills the cache and
				// reports through notificationSource, and the conversation controller and source
				// share one PostponedConversationBuilder.
				dataSource = new MessagesCache(localBus, intentParams.email, intentParams.path);

				remoteLoader = new RemoteFolderSync(intentParams.email, intentParams.path, dataSource, notificationSource);

				PostponedConversationBuilder postponedConvBuilder = new PostponedConversationBuilder();
				conversationController = new ConversationsController(localBus, intentParams.path, notificationSource, postponedConvBuilder, dataSource);

				messageSource = new RemoteMessagesSource(localBus, dataSource, intentParams.email, intentParams.path, accountName, conversationController, postponedConvBuilder);
			}

			// Needs messageSource and folderLoader, so it must follow both.
			createMenuController();

			selection = new SelectionController(selectedItems, localBus, messageSource, dataSource);
			selection.restore(savedInstanceState);
			if (savedInstanceState != null) {
				selection.restore(savedInstanceState);
			}

			// Built after selection because it takes both selectedItems and the
			// SelectionController.
			messageListController = new MessageListController(localBus, intentParams.email, messageSource, selectedItems, selection);

			listSelectionHelper = new ListSelectionHelper(localBus, listView, messageListController);

			listAdapter = new MessagesAdapter(this, localBus, intentParams.email, intentParams.path, messageSource, messageListController);
			// The remote source is given a back-reference to the adapter after the adapter exists.
			if (messageSource instanceof RemoteMessagesSource) {
				((RemoteMessagesSource) messageSource).setAdapter(listAdapter);
			}

			setAdapter(listAdapter);

			folderListener = new AccountEventsHandler(this);

			Track.message("[MessagesListActivity] subscribe for notifications", "ListLoading");
			notificationSource.addListener(folderListener);

			listView.setOnScrollListener(new ListScrollListener(this));

			listView.setOnTouchListener(new ListTouchListener(this));

			listView.setOnItemClickListener(new ListItemClickListener(this));

			Track.message("create", "Progress");

			// Progress starts for every folder; local folders end it at once, since no remote sync
			// is started for them.
			refreshController.begin();
			if (isLocal) {
				refreshController.end();
			}


			// Created in every case but registered only for local folders; onDestroy removes it
			// whenever it is non-null.
			connectionListener = new AccountsChangedHandler(this);
			if (isLocal) {
				AccountsEvents.getInstance().addListener(connectionListener);
			}

			updateTitle();

			initialized = true;

			folderPresenter = new FolderPresenter(intentParams.path, this, localBus, eventBus, notificationSource);

			dataLoader = new FolderDataLoader(intentParams.email, intentParams.path, this, refreshController);

			// Listens only to folder events for this account and path.
			eventBus.get(FolderEvents.class).listen(intentParams.email, intentParams.path, new FolderEventHandler(this));

			// Remote sync starts only after the adapter and all listeners are attached.
			if (remoteLoader != null) {
				remoteLoader.start();
			}

			// The store may return null; falling back to an empty filter keeps isFilterVisible
			// false.
			folderStatus = ServiceLocator.getInstance(FolderFilters.class).get(intentParams.email, intentParams.path);
			if (folderStatus == null) {
				folderStatus = new FolderFilter();
			}

			// Must be set before createMenus and rebuildActionBar, both of which read it.
			folderState = FolderCapabilities.get(intentParams.email, intentParams.path);

			createMenus();

			Track.message("[MessagesListActivity] created.", "ListLoading");

			rebuildActionBar();
		}
		catch (Exception e) {
			ErrorActivity.startWithProtocolDomain(this, e, accountName, accountTitle, "Create messages list screen.");
			finish();
		}

		// Reached after success or a caught failure, but not after the unknown-account return.
		Track.message("MessagesListActivity, <= onCreate ", "Speed");
	}

	private void updateTitle() {
		// Title order: the combined-inbox label first; otherwise the intent name if given, else
		// the folder name, which is URI-decoded for ENCODED_FOLDERS_PROTOCOL accounts. The email
		// is appended when known. Example: no name, folder "Work%20Items" on that protocol, email
		// E gives "Work Items (E)".
		if (isCombinedInbox(intentParams.email)) {
			getActionBarInstance().setTitle(Strings.combinedInbox());
		} else {
			String title = folderLoader.getName();
			if (Protocols.ENCODED_FOLDERS_PROTOCOL.equals(accountName)){
				title = Uri.decode(title);
			}
			if (intentParams.name != null) {
				title = intentParams.name;
			}
			if (intentParams.email == null) {
				getActionBarInstance().setTitle(title);
			} else {
				getActionBarInstance().setTitle(String.format("%s (%s)", title, intentParams.email));
			}
		}
	}

	private boolean isCombinedInbox(final String account) {
		// Exact string match; any other value, including null, counts as a normal account.
		return "combined-inbox@".equals(account);
	}

	private boolean isAccountKnown(final String account) {
		return ServiceLocator.getInstance(Accounts.class).find(account) != null;
	}

	private void restoreContext(Bundle state) {
		// Only on recreation; a first launch keeps the position at 0.
		if (state != null) {
			savedPosition = state.getInt("Position", 0);
		}
	}

	private void initServices() {
		eventBus = ServiceLocator.getInstance(EventBus.class);
		stuckState = ServiceLocator.getInstance(StuckMessagesMonitor.class);
		syncState = ServiceLocator.getInstance(SyncErrors.class);
	}

	/**
	 * Every subscription goes into the subscriptions holder. List, selection and conversation
	 * events come from localBus; sync, actions, filters, errors and account removal come from the
	 * global eventBus.
	 */
	private void registerListeners() {
		localBus.subscribe(subscriptions, new SelectionChangedHandler(this));

		eventBus.subscribe(subscriptions, new SyncCompletedHandler(this));

		eventBus.subscribe(subscriptions, new MessageActionHandler(this));

		localBus.subscribe(subscriptions, new ListLoadedHandler(this));
		localBus.subscribe(subscriptions, new ListLoadingHandler(this));

		eventBus.subscribe(subscriptions, new FolderFilterHandler(this));

		localBus.subscribe(subscriptions, new ItemsUpdatedHandler(this));
		eventBus.subscribe(subscriptions, new SyncErrorsHandler(this));

		eventBus.subscribe(subscriptions, new StuckMessagesHandler(this));

		localBus.subscribe(subscriptions, new ConversationsHandler(this));

		eventBus.subscribe(subscriptions, new AccountRemovedHandler(this));

		eventBus.subscribe(subscriptions, new FilterRequestedHandler(this));
	}

	protected void onSyncComplete(String[] accountsWereScanned) {
		// The scanned accounts are ignored; any completed sync simply empties the selection.
		selection.clear();
	}

	protected void refreshIfFirstPage() {
		// Rebuilds only in normal mode, so a rebuild here never replaces the selection bar while
		// the user is selecting.
		if (mode == MODE_NORMAL) {
			rebuildActionBar();
		}
	}

	protected void refreshIfFirstPageOnResume() {
		if (mode == MODE_NORMAL) {
			rebuildActionBar();
		}
	}

	protected void onMessagesChanged() {
		onFilterRequestedPlaceholder();
	}

	protected void onMessagesReloaded() {
		onFilterRequestedPlaceholder();
	}

	/**
	 * Enters selection mode when the count rises above zero and leaves it at zero; in selection
	 * mode it shows the count. Example: normal mode with 3 selected toggles, the rebuild creates
	 * trailingItem, then it shows "3". The toggle must come before the count update because the
	 * rebuild re-creates trailingItem.
	 */
	private void onFilterRequestedPlaceholder() {
		int count = selectedItems.count();
		if (mode == MODE_NORMAL && count > 0) {
			toggleMode();
		}
		if (mode == MODE_SELECTION && count == 0) {
			toggleMode();
		}
		if (mode == MODE_SELECTION) {
			trailingItem.b("" + count);
		}
	}

	final void markSeen(String[] uids) {
		messageSource.markSeen(uids);
	}

	final void markFlagged(String[] uids) {
		messageSource.markFlagged(uids);
	}

	protected void onFolderStatus(FolderFilter status) {
		// Filter changes for another account or path are dropped.
		if (!StringUtils.isEqual(status.email, intentParams.email)) {
			return;
		}

		if (!StringUtils.isEqual(status.path, intentParams.path)) {
			return;
		}

		folderStatus = status;

		updateFilterVisibility();
	}

	private void updateFilterVisibility() {
		// Hides or shows filterAction rather than removing it; filterAction is added only in
		// normal mode.
		if (isFilterVisible()) {
			getActionBarInstance().setVisibility(filterAction, View.VISIBLE);
		} else {
			getActionBarInstance().setVisibility(filterAction, View.GONE);
		}
	}

	private boolean isFilterVisible() {
		return folderStatus == null ? false : !folderStatus.isEmpty();
	}

	private void onMessagesSelected(final SpecialFolder... messages) {
		// Wraps the folders in one FoldersRefreshEvent and posts a clone of it to each account's
		// bus.
		copyToAccounts(new FoldersRefreshEvent(this, messages));
	}

	private void openMessage(String uid, int top, boolean scrollToMessage, int requestCode) {
		// The current message count is passed to MessageActivity as nextAt, and the opened uid is
		// marked seen locally right after launch.
		int nextAt = messageSource.getCount();

		MessageActivity.start(this, 2, intentParams.email, intentParams.path, intentParams.name, uid, scrollToMessage, requestCode, null, top, nextAt);
		messageSource.setSeen(new String[]{uid}, true);
	}

	private void readIntentParams() {
		Intent intent = getIntent();
		intentParams.email = intent.getStringExtra("Email");
		intentParams.path = intent.getStringExtra("Path");
		intentParams.name = intent.getStringExtra("Name");
		intentParams.isDefaultAccount = intent.getBooleanExtra("IsDefaultAccount", false);
	}

	private void setupListView() {
		listView = (ZebraListView) getList();
		Preferences preferences = Preferences.get();
		// Zebra rows only when preferences.theme is 1 and the user enabled them; they are off
		// otherwise.
		if (preferences.theme == 1) {
			listView.setZebraEnabled(preferences.enableZebraPattern);
		} else {
			listView.setZebraEnabled(false);
		}
		listView.setFastScrollEnabled(true);
	}

	final void setSeenRemote(String[] ids, boolean value) {
		// The callback receives the same ids and value as the request.
		folderLoader.setSeen(ids, value, new SetSeenCallback(this, ids, value));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The dispatcher gets every result, cancelled ones included; the move and spam handlers
		// only get results that are not cancelled.
		activityResults.dispatch(requestCode, resultCode, data);

		if (resultCode != RESULT_CANCELED) {
			deleteHandler.onActivityResult(requestCode, resultCode, data);
			moveHandler.onActivityResult(requestCode, resultCode, data);

			// For request code 3, a true "MessageWasMoved" extra redraws the list.
			if (requestCode == 3) {
				boolean moved = data.getBooleanExtra("MessageWasMoved", false);
				if (moved) {
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void onMessageAction(MessageActionEvent action) {
		// onDestroy nulls messageSource, so late action events are ignored here.
		if (messageSource == null) {
			return;
		}

		// Action names are matched exactly; unknown names do nothing. A local delete redraws the
		// adapter directly after removal.
		if ("Delete".equals(action.action)) {
			messageSource.remove(action.uids);
			if (isLocal) {
				listAdapter.notifyDataSetChanged();
			}
		} else if ("Move".equals(action.action)) {
			selection.clear();
		} else if ("SetSeen".equals(action.action)) {
			messageSource.setSeen(action.uids, action.seen);
		} else if ("SetFlag".equals(action.action)) {
			messageSource.setFlagged(action.uids, action.flagged);
		} else if ("Cancel".equals(action.action)) {
			refreshMessages();
		}
	}

	private void createMenuController() {
		menuController = new MenuController(localBus, this, intentParams.email, intentParams.path, messageSource, isLocal, folderLoader.getFolder(), selectedItems, new MenuControllerCallback(this));
	}

	protected void onDeleteMessages(String[] uids) {
		// Routes to the SpamHandler in moveHandler; the move menu's spam item calls this.
		moveHandler.handle(uids);
	}

	protected void onCopyMessages(String[] uids) {
		// Routes to the MoveToFolderHandler in deleteHandler; the move menu's move-to-folder item
		// calls this.
		deleteHandler.handle(uids);
	}

	protected void onFlagMessages(String[] uids) {
		flagHandler.handle(uids);
	}

	protected void onSpamMessages(String[] uids) {
		// Shows a delete confirmation for the uids; the move menu's delete item calls this.
		new DeleteConfirmation(this, this, uids).show(Strings.deleteConfirmationTitle(), Strings.deleteConfirmationMessage());
	}

	protected void onSetSeen(String[] ids, boolean value) {
		// Sends ids to folderLoader.setFlagged; the flag menu calls this with true for Flag and
		// false for Clear Flag.
		folderLoader.setFlagged(ids, value, new SetFlaggedCallback(this, ids, value));
	}

	protected void onSetFlag(String[] ids) {
		folderLoader.apply(ids, new FolderOperationCallback(this, ids));
	}

	final void refreshMessages() {
		// Restarts progress. The combined inbox only clears the selection through onSyncComplete,
		// while other folders refresh through folderLoader. Local folders end progress
		// immediately.
		Track.message("refresh", "Progress");

		refreshController.restart();

		if (isCombinedInbox(intentParams.email)) {
			onSyncComplete(AccountEmails.getAll());
		} else {
			folderLoader.refresh();
		}

		if (isLocal) {
			refreshController.end();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; onPrepareOptionsMenu lets menuController fill the menu each
        // time it is shown.
        return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuController.prepare(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return menuController.onItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return menuController.onItemSelected(item);
	}

	/**
	 * Notifies the default-account session, detaches the adapter, removes listeners, then closes
	 * the adapter, loader, sync, source and menu controller. Fields are nulled afterwards so late
	 * events find null; any failure is only tracked.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (intentParams.isDefaultAccount) {
				AccountServices.get(intentParams.email, DefaultAccountSession.class).onScreenClosed();
			}

			// Detaches the adapter before it is closed, so the list stops reading from it.
			setAdapter((ListAdapter) null);
			if (connectionListener != null) {
				AccountsEvents.getInstance().removeListener(connectionListener);
			}

			if (listAdapter != null) {
				listAdapter.close();
			}

			if (folderLoader != null) {
				folderLoader.close();
			}

			if (remoteLoader != null) {
				remoteLoader.stop();
			}

			if (messageSource != null) {
				messageSource.close();
			}

			if (notificationSource != null) {
				notificationSource.removeListener(folderListener);
			}

			if (menuController != null) {
				menuController.close();
			}

			listAdapter = null;
			folderLoader = null;
			refreshController = null;
			dataSource = null;
			menuController = null;
			notificationSource = null;
			messageSource = null;

			getList().setOnItemClickListener(null);
			setAdapter((ListAdapter) null);
		} catch (Exception e) {
			Track.error(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Position", savedPosition);

		// selection is null when onCreate stopped early.
		if (selection != null) {
			selection.save(outState);
		}
	}

	protected void postListUpdate() {
		// Posted to the list view's queue, so ListUpdater runs on the UI thread after work already
		// pending there.
		listView.post(new ListUpdater(this));
	}

	final void clearNotifications() {
		// Local folders have no account notifications to clear.
		if (!isLocal) {
			ServiceLocator.getInstance(NotificationsManager.class).clear(intentParams.email);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// ignoreKeys comes from the base class; while it is set, key releases are not handled
		// here.
		if (ignoreKeys) {
			return false;
		}

		// Any key release clears this account's notifications, except in the combined inbox.
		clearNotificationsIfNotCombined();

		return super.onKeyUp(keyCode, msg);
	}

	final void clearNotificationsIfNotCombined() {
		if (!isCombinedInbox(intentParams.email)) {
			clearNotifications();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onFilterRequested() {
		openFilterDialog();
	}

	private void openFilterDialog() {
		new FilterDialog(this, intentParams.email, intentParams.path, folderStatus).show();
	}

	protected boolean isSameAccountFolder(String account, String folder) {
		// Both parts are compared with StringUtils.isEquivalent; a mismatch in either returns
		// false.
		if (!StringUtils.isEquivalent(account, intentParams.email)) {
			return false;
		}

		if (!StringUtils.isEquivalent(folder, intentParams.path)) {
			return false;
		}

		return true;
	}

	private ActionBar getActionBarInstance() {
		// Looked up lazily, with the click listener attached only on first use.
		if (actionBar == null) {
			actionBar = (ActionBar) findViewById(com.elmelia.pro.R.id.gd_action_bar);
			actionBar.setOnActionBarListener(new ActionBarClickListener(this));
		}
		return actionBar;
	}

	/**
	 * Items are matched by reference against the fields set by the latest rebuild. Stuck and error
	 * actions are checked in any mode and filter only in normal mode. In selection mode, read,
	 * flag and move each go to their own menu from createMenus, and select-all selects every
	 * message.
	 */
	private void onActionItemSelected(f item) {
		if (item == stuckedAction) {
			onStuckAction();
		}

		if (item == errorAction) {
			showSyncError();
		}

		if (mode == MODE_NORMAL) {
			if (item == filterAction) {
				openFilterDialog();
			}
		} else if (mode == MODE_SELECTION) {
			if (item == readAction) {
				readMenu.a(item.c());
			} else if (item == flagAction) {
				flagMenu.a(item.c());
			} else if (item == moveAction) {
				moveMenu.a(item.c());
			} else if (item == selectAction) {
				selectAllMessages();
			}
		}
	}

	private void onStuckAction() {
		openOutbox();
	}

	private void showSyncError() {
		// take removes the error that addSyncErrorAction only peeked at. If the account cannot be
		// parsed, the plain exception-details screen is used instead.
		SyncError error = syncState.take();
		if (error != null) {
			if (error.account != null) {
				try {
					String accountName = AccountUtils.getProtocol(error.account);
					String accountTitle = EmailUtils.getDomain(error.account);
					ErrorActivity.startWithProtocolDomain(this, error.exception, accountName, accountTitle, error.description);
				}
				catch (Exception e) {
					ErrorActivity.startWithExceptionDetails(this, error.exception, error.description);
				}
			} else {
				ErrorActivity.startWithExceptionDetails(this, error.exception, error.description);
			}
		}
	}

	private void openOutbox() {
		// Opens this same activity on the local outbox path under request code 13.
		MessagesListActivity.start(this, intentParams.email, LocalFolders.outboxPath(), SpecialFolderNames.getName(SpecialFolder.Outbox), 13);
	}

	/**
	 * Maps the tapped item to an action on the selected ids. An item not found in its menu throws
	 * with the position, and a menu other than the three does nothing.
	 */
	protected void onMenuItemClicked(s menu, int position) {
		l item = menu.c(position);

		if (menu == readMenu) {
			boolean seen;
			if (unreadItem.equals(item)) {
				seen = false;
			} else if (readItem.equals(item)) {
				seen = true;
			} else {
				throw new RuntimeException("Unexpected action: " + position);
			}

			setSeenRemote(getSelectedIds(), seen);
		} else if (menu == flagMenu) {
			boolean flagged;
			if (flagItem.equals(item)) {
				flagged = true;
			} else if (clearFlagItem.equals(item)) {
				flagged = false;
			} else {
				throw new RuntimeException("Unexpected action: " + position);
			}

			onSetSeen(getSelectedIds(), flagged);
		} else if (menu == moveMenu) {
			if (moveToFolderItem.equals(item)) {
				onCopyMessages(getSelectedIds());
			} else if (deleteItem.equals(item)) {
				onSpamMessages(getSelectedIds());
			} else if (spamItem.equals(item)) {
				onDeleteMessages(getSelectedIds());
			} else if (otherMoveItem.equals(item)) {
				onFlagMessages(getSelectedIds());
			} else {
				throw new RuntimeException("Unexpected action: " + position);
			}
		}
	}

	private String[] getSelectedIds() {
		// Takes a snapshot array of the selected uids at call time.
		return ArrayUtils.toArray(selectedItems.getAll());
	}

	private void toggleMode() {
		if (mode == MODE_NORMAL) {
			mode = MODE_SELECTION;
		} else {
			mode = MODE_NORMAL;
		}
		rebuildActionBar();
	}

	private void rebuildActionBar() {
		// Clears the bar, then adds entries for the current mode. Normal mode shows the stuck
		// action unless this folder is the outbox, the error action when errors exist, and the
		// filter action always (hidden when empty).
		getActionBarInstance().a();
		if (mode == MODE_SELECTION) {
			getActionBarInstance().setTextVisibility(View.GONE);
			addSelectionActions();
		} else {
			getActionBarInstance().setTextVisibility(View.VISIBLE);
			if (stuckState.hasStuckMessages() && !isCurrentFolderOutbox()) {
				addStuckAction();
			}
			if (syncState.hasErrors()) {
				addSyncErrorAction();
			}
			addFilterAction();
		}
	}

    private boolean isCurrentFolderOutbox() {
        return StringUtils.isEquivalent(LocalFolders.outboxPath(), intentParams.path);
    }

	private void addStuckAction() {
		stuckedAction = getActionBarInstance().a(k.class);
		stuckedAction.a(com.elmelia.pro.R.drawable.gd_action_bar_stucked);
		getActionBarInstance().a(stuckedAction);
	}

	private void addSyncErrorAction() {
		// peek leaves the error queued until showSyncError takes it; Sync-kind errors get their
		// own icon.
		SyncError error = syncState.peek();
		if (error != null) {
			errorAction = getActionBarInstance().a(k.class);
			if (error.kind == ErrorKind.Sync) {
				errorAction.a(com.elmelia.pro.R.drawable.gd_action_bar_sync_error);
			} else {
				errorAction.a(com.elmelia.pro.R.drawable.gd_action_bar_error);
			}
			getActionBarInstance().a(errorAction);
		}
	}

	private void addFilterAction() {
		filterAction = getActionBarInstance().a(k.class);
		filterAction.a(com.elmelia.pro.R.drawable.gd_action_bar_filter_white);
		getActionBarInstance().a(filterAction);
		// Always added, then shown or hidden according to folderStatus.
		updateFilterVisibility();
	}

	private void addSelectionActions() {
		// Read and flag actions depend on folder capabilities; the move action appears if any of
		// the four move-type capabilities holds. Select-all and the count item are always added.
		if (folderState.canMarkSeen()) {
			readAction = getActionBarInstance().a(k.class);
            readAction.a(com.elmelia.pro.R.drawable.gd_action_bar_envelope_closed_gray);
			getActionBarInstance().b(readAction);
		}
		if (folderState.canFlag()) {
			flagAction = getActionBarInstance().a(k.class);
			flagAction.a(com.elmelia.pro.R.drawable.gd_action_bar_flag_white);
			getActionBarInstance().b(flagAction);
		}
		if (folderState.canMove() || folderState.canMarkSpam() || folderState.canDelete() || folderState.canQuickMove()) {
			moveAction = getActionBarInstance().a(k.class);
			moveAction.a(com.elmelia.pro.R.drawable.gd_action_bar_move);
			getActionBarInstance().b(moveAction);
		}

		selectAction = getActionBarInstance().a(u.class);
		getActionBarInstance().b(selectAction);
		selectAction.b(Strings.selectAll());

		trailingItem = getActionBarInstance().a(u.class);
		getActionBarInstance().a(trailingItem);
	}

	/**
	 * All items are created regardless of capability, so the equals checks in onMenuItemClicked
	 * never hit null. Only delete is always put in the move menu.
	 */
	private void createMenus() {
		// read menu
		unreadItem = new l(this, com.elmelia.pro.R.drawable.gd_action_bar_envelope_closed_blue, Html.fromHtml("<b>Unread</b>"));
		readItem = new l(this, com.elmelia.pro.R.drawable.gd_action_bar_envelope_open_blue, "Read");
		readMenu = new p(this);
		readMenu.a(unreadItem);
		readMenu.a(readItem);
		readMenu.a(menuListener);

		// flag menu
		flagItem = new l(this, com.elmelia.pro.R.drawable.gd_action_bar_flag_red, "Flag");
		clearFlagItem = new l(this, com.elmelia.pro.R.drawable.gd_action_bar_flag_grey, "Clear Flag");
		flagMenu = new p(this);
		flagMenu.a(flagItem);
		flagMenu.a(clearFlagItem);
		flagMenu.a(menuListener);

		// move menu
		moveToFolderItem = new l(this, com.elmelia.pro.R.drawable.move_to_folder, Strings.moveToFolder());
		deleteItem = new l(this, com.elmelia.pro.R.drawable.delete_basket_x27, Strings.delete());
		spamItem = new l(this, com.elmelia.pro.R.drawable.spam_filter, Strings.spam());
		otherMoveItem = new l(this, com.elmelia.pro.R.drawable.move_to_folder, Strings.quickMove());

		moveMenu = new p(this);
		if (folderState.canMove()) {
			moveMenu.a(moveToFolderItem);
		}
		moveMenu.a(deleteItem);
		if (folderState.canMarkSpam()) {
			moveMenu.a(spamItem);
		}
		if (folderState.canQuickMove()) {
			moveMenu.a(otherMoveItem);
		}
		moveMenu.a(menuListener);
	}

	/**
	 * A field initializer runs at construction, so the listener exists before onCreate calls
	 * createMenus.
	 */
	private t menuListener = new MenuItemClickListener(this);

	private void selectAllMessages() {
		selection.selectAll();
	}

	/**
	 * Posts options.clone() rather than options itself on a new AccountEventBus per account, once
	 * for each email from getAccountNames.
	 */
	private void copyToAccounts(final AccountEvent options) {
		String[] accounts = getAccountNames();
		for (String account: accounts) {
			AccountEventBus sync = new AccountEventBus(account);
			sync.post((AccountEvent) options.clone());
		}
	}

	private String[] getAccountNames() {
		return ServiceLocator.getInstance(AccountsProvider.class).getEmails();
	}
}
