/*
 * Shows the message list for one account folder, a single thread, or the combined inbox, and
 * routes the user's actions on those messages. On activity creation, setupView reads the argument
 * Bundle into listArgs and builds the folder model, caches, loader, list model, adapters and
 * command helpers, all sharing the fragment bus and the checked-uid set pagerState. It then
 * registers listeners on several event buses and starts the refresher. The number of checked uids
 * drives selectionMode through updateCounter, and updateIcons then starts or clears the action
 * mode and shows the error icons. Opening a message builds a MessagesListState, starts viewer
 * intents from it and may keep it in pendingIntentState across save and restore; onDestroy
 * releases the models and listeners and nulls them.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.commons.actionbar.ActionBarHandle;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.ReflectUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.logging.LoggingHelper;
import com.elmelia.AccountAddresses;
import com.elmelia.AccountTracker;
import com.elmelia.ArgsHandler;
import com.elmelia.Check;
import com.elmelia.ConnectionStatusView;
import com.elmelia.DrawableIds;
import com.elmelia.FolderKind;
import com.elmelia.HostStates;
import com.elmelia.IndexMath;
import com.elmelia.LayoutIds;
import com.elmelia.MdActionBarActivity;
import com.elmelia.MessageRecovery;
import com.elmelia.MessageSelection;
import com.elmelia.OutboxMonitor;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.SurveyPrompt;
import com.elmelia.SyncError;
import com.elmelia.SyncErrorStore;
import com.elmelia.SyncErrorType;
import com.elmelia.Task;
import com.elmelia.ViewIds;
import com.elmelia.accounts.AccountListener;
import com.elmelia.accounts.AccountOperation;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.menuactions.MessagesMenuHelper;
import com.elmelia.activity.messageactivity.MessageViewerFragment;
import com.elmelia.activity.messageslist.header.SearchHeader;
import com.elmelia.activity.messageslist.header.SyncTimeHeader;
import com.elmelia.activity.messageslist.starters.IntentPairStarter;
import com.elmelia.activity.messageslist.starters.IntentStarter;
import com.elmelia.errorbars.BackgroundErrorBar;
import com.elmelia.errorbars.OneTimeErrorBar;
import com.elmelia.errorbars.SpamAutoMoveBar;
import com.elmelia.cache.ConversationsCache;
import com.elmelia.caches.IConversationsCache;
import com.elmelia.cache.MessagesCache;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.eventing.EventBus2;
import com.elmelia.storage.FilterDefaults;
import com.elmelia.storage.SortMode;
import com.elmelia.storage.SortModeChangeListener;
import com.elmelia.holders.Holder;
import com.elmelia.lang.Pair;
import com.elmelia.mailboxes.Mailboxes;
import com.elmelia.mailparse.AccountInfo;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailParseService;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderPaths;
import com.elmelia.models.FolderType;
import com.elmelia.models.MailboxOperations;
import com.elmelia.models.MessageDetails;
import com.elmelia.notifications.NotificationFacade;
import com.elmelia.foldersel.ArchiveFolderPicker;
import com.elmelia.foldersel.FolderChooser;
import com.elmelia.foldersel.SpamFolderPicker;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.AccountNameCache;
import com.elmelia.spam.automove.SpamCounter;
import com.elmelia.subscriptions.BillingHelper;
import com.elmelia.bc.popup.PopupViewHolder;
import com.elmelia.utils.MailUtils;
import com.elmelia.views.ZebraListView;

public class MessagesListFragment extends MdActionBarActivity implements View.OnClickListener {
	public MessagesListFragment() {
	}

	/**
	 * The Bundle becomes the fragment arguments, which readArguments later reads by keys such as
	 * "Email", "Path" and "ThreadId".
	 */
	public static MessagesListFragment newInstance(Bundle args) {
		MessagesListFragment frag = new MessagesListFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * selectionMode takes these two values; most checks in the class compare it with the literals
	 * 0 and 1.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FIRST = 1;

	private OutboxMonitor outboxMonitor;
	EventDispatcher eventBus;
	MailParseService mailParseService;

	/**
	 * Saved under "Position" in onSaveInstanceState and read back in setupView; it defaults to 0
	 * when no state exists.
	 */
	int listPosition;
	String accountType;
	String displayName;

	boolean isSearching;
	boolean isAnimating;
	ZebraListView messagesList;
	MessagesListModel messagesSource;
	MessagesListAdapter messagesAdapter;

	SearchHeader searchHeader;
	MessageListPresenter refreshController;
	private MessageListPresenter2 listPresenter;
	private MessageListEvents listEvents;

	MailboxOperations folderModel;

	MessageLoadState folderCache;
	MessageListRefresher syncCache;
	private ListPrefetcher prefetcher;

	/**
	 * Holds the validation icon and its button, bound near the end of setupView; hideValidationBar
	 * hides both.
	 */
	private MessageButtonViews validationBar = new MessageButtonViews();

	/**
	 * Holds the three error icons bound in setupView; updateIcons hides all three and then shows
	 * the ones that apply.
	 */
	private MessageSwipeViews iconBars = new MessageSwipeViews();
	private PopupViewHolder infoBar = new PopupViewHolder();

	final int MODE_READ = 1;
	final int MODE_UNREAD = 2;
	final int MODE_FLAGGED = 3;
	final int MODE_ALL = 4;

	/**
	 * Holds the uids of the checked messages. Its count drives selection mode in updateCounter and
	 * hasPendingMessages, and the same instance goes to MessageCheckHelper, MessageListAdapter and
	 * MessagesMenuHelper, so they all see the same checks.
	 */
	private UidSet pagerState = new UidSet();

	ActionBarHandle actionBarHandle;
	MessagesMenuHelper actionsHandler;

	private MessageListStyle colors;

	/**
	 * Taken from HostStates in onActivityCreated before setupView runs; setupView stores
	 * folderCache in it as the adapter and the account in folderPath.
	 */
	private HostState activityState;

	private SelectionInfo savedState;

	private View locationView;
	private TextView locationFolderView;
	private TextView locationAccountView;

	private SurveyPrompt surveyPrompt = new SurveyPrompt();

	/**
	 * Filled by readArguments. For local folder URIs setupView later sets its email to null, so
	 * the helpers built after that point get no account.
	 */
	MessageRowModel2 listArgs = new MessageRowModel2();

	private boolean isDefaultAccount;

	private SyncErrorStore errorStatusStore;

	private AccountListener accountListener;
	private com.elmelia.mailparse.FolderChangeListener notificationListener;
	MessageCheckHelper messagesPresenter;

	/**
	 * Holds the current FilterDefaults. After any applyFilter call the value is not null, and
	 * MessagesMenuHelper receives the same holder, so it sees each new filter.
	 */
	private Holder<FilterDefaults> selectedMessage = new Holder<FilterDefaults>(new FilterDefaults());

	// 1 while messages are checked and the selection mode is shown, 0 otherwise.
	private int selectionMode = MODE_NONE;

	Holder<String> messageQueue = new Holder<String>();

	/**
	 * Every register call in this class passes this one token, whatever bus it targets.
	 */
	private EventBus2 subscriber = new EventBus2();

	private FolderChooser moveCommands;
	private SpamFolderPicker spamPicker;
	private ArchiveFolderPicker flagCommands;

	private SpamReporter spamHandler;
	private MessageRecovery labelCommands;

	private LoggingHelper loggingHelper;

	/**
	 * Keeps the state of the last opened message. onCreate restores it and onSaveInstanceState
	 * writes it. Delete and Move actions and conversation mode clear it, and onResume updates or
	 * drops it.
	 */
	private MessagesListState pendingIntentState;

	/**
	 * Builds the base intent with grouping off, then adds "ThreadId". readArguments reads that
	 * key, and any value other than -1 puts the list into thread mode.
	 */
	public static Intent createThreadIntent(Activity context, int threadId, String accountToken, String folderToken, String messagesListName,
			int correlationId) {
		Intent intent = createIntent(context, accountToken, folderToken, messagesListName, false);
		intent.putExtra("ThreadId", threadId);
		return intent;
	}

	/**
	 * The Check calls validate the inputs before the intent is built. The extra keys match the
	 * ones readArguments reads, so the list screen gets these values as arguments.
	 */
	private static Intent createIntent(Activity context, String accountToken, String folderToken, String messagesListName, boolean groupByThread) {
		Check.checkNotNull(context);
		Check.checkMessage(accountToken);
		Check.checkNotNull(folderToken);

		Intent intent = new Intent(context, MessagesHostActivity.class);
		intent.putExtra("Email", accountToken);
		intent.putExtra("Path", folderToken);
		intent.putExtra("Name", messagesListName);
		intent.putExtra("GroupByThread", groupByThread);
		return intent;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the list position first, then the checks from MessageCheckHelper and the pending
		// open state. Each of these is skipped when setup did not create it.
		outState.putInt("Position", listPosition);
		if (messagesPresenter != null) {
			messagesPresenter.saveState(outState);
		}
		if (pendingIntentState != null) {
			pendingIntentState.save(outState);
		}
	}

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);

		if (inState != null) {
			// Restores only the pending open state here; the position and checks are restored
			// later in setupView from the Bundle passed to onActivityCreated.
			pendingIntentState = MessagesListState.restore(inState);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedState) {

		View rootView = inflater.inflate(LayoutIds.messages_list, null);

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedState) {
		super.onActivityCreated(savedState);

		// setupView reads both activityState and colors, so they must be set before it runs.
		activityState = HostStates.get(this);
		colors = MessageListTheme.from(getHostActivity());

		setupView(savedState);

		setHasOptionsMenu(true);
	}

	/**
	 * Setup runs inside one try block. Any exception is reported with the account type and domain,
	 * when known, and the host activity is finished. The order matters: services before
	 * subscribeEvents, which needs eventBus, and arguments before anything that reads listArgs.
	 */
	private void setupView(final Bundle savedState) {

		try {

			if (savedState != null) {
				listPosition = savedState.getInt("Position", 0);
			}

			// initServices sets eventBus, and subscribeEvents registers on it, so this order is
			// required.
			initServices();
			readArguments();
			subscribeEvents();

			adapterHolder = new SyncTimeHeader(this, listArgs);

			loggingHelper = new LoggingHelper(getActivity(), ViewIds.bottom_bars_container);

			if (listArgs.email != null) {

				// When AccountsCache has no account for the email, a message is shown and setup
				// stops here. Every field assigned below stays null, and the null checks in
				// onDestroy and elsewhere cover that case.
				if (!isAccountValid(listArgs.email)) {
					MailUtils.showMessage(getActionBarDelegate(), Strings.accountNotFound());
					return;
				}
			}

			if (listArgs.email != null) {
				// Kept early so the catch block can include the account type and domain in an
				// error report.
				accountType = AccountInfo.getAccountType(listArgs.email);
				displayName = EmailDomains.getDomain(listArgs.email);
			}

			backgroundErrorBar = new BackgroundErrorBar(getActivity(), this, ViewIds.bottom_bars_container);
			oneTimeErrorBar = new OneTimeErrorBar(getActivity(), ViewIds.bottom_bars_container);

			// The spam auto-move bar exists only for the inbox, which matches the spam count reset
			// in onDestroy.
			if (FolderNames.isInboxId(listArgs.path)) {
				spamAutoMoveBar = new SpamAutoMoveBar(this.listArgs.email, getActivity(), this, ViewIds.bottom_bars_container);
			}

			// accountType is passed in, so the connection status view is built unless
			// ProtocolTypes classifies the account type as one of the two protocols that
			// isNotFilteredFolder excludes.
			if (isNotFilteredFolder(accountType)) {
				threadLoader = new ConnectionStatusView(this.listArgs.email, getActivity(), this, ViewIds.bottom_bars_container);
			}

			Track.it("[MessagesListActivity] setupView", "ListLoading");

			setupListView();
			setupInfoBar();

			// The custom action bar view shows the folder and account names. Clicks on it reach
			// onClick, which opens the folders list.
			View locationView = View.inflate(getHostActivity(), LayoutIds.location, null);
			getActionBar().setCustomView(locationView);

			locationView.setOnClickListener(this);
			this.locationView = locationView;

			this.locationFolderView = (TextView) CollectionUtils.findView(locationView, ViewIds.location_folder);
			this.locationAccountView = (TextView) CollectionUtils.findView(locationView, ViewIds.location_account);

			locationFolderView.setTextColor(colors.folderTextColor);
			locationAccountView.setTextColor(colors.accountTextColor);

			// Sync accounts keep the clickable background; for other accounts the background is
			// removed.
			if (MailUtils.isSyncAccount(listArgs.email)) {
				this.locationView.setOnClickListener(this);
			} else {
				this.locationView.setBackgroundDrawable(null);
			}

			// The three icons must be bound here, before updateIcons runs, because updateIcons
			// sets their visibility without null checks.
			iconBars.centerView = findViewById(ViewIds.icons_bar_error);
			iconBars.leftView = findViewById(ViewIds.icons_bar_sync_error);
			iconBars.rightView = findViewById(ViewIds.icons_bar_stucked_error);

			iconBars.centerView.setOnClickListener(this);
			iconBars.leftView.setOnClickListener(this);
			iconBars.rightView.setOnClickListener(this);

			// updateTitle and initActionsMenu read folderModel, so it must be built first. The
			// AccountOperation becomes the folder listener passed to the refresher, the loader and
			// the presenter.
			folderModel = new MailboxOperations(listArgs.email, listArgs.path, listArgs.name, listArgs.groupByThread, isForceOnline());
			folderListener = new AccountOperation(listArgs.email, listArgs.path);
			// For a local folder URI, isDefaultAccount turns true and listArgs.email is cleared.
			// The command helpers, presenter and refresher below then get a null account, while
			// originalAccountId still passes the real one to MessagesListModel.
			isDefaultAccount = FolderNames.isLocalUri(listArgs.path);

			String originalAccountId = listArgs.email;
			if (FolderNames.isLocalUri(listArgs.path)) {
				listArgs.email = null;
			}

			refreshController = new MessageListPresenter(this, listArgs.email);
			mailParseService = ServiceLocator.get(MailParseService.class);

			moveCommands = new FolderChooser(this, listArgs.email, folderModel, getFragmentBus());
			spamPicker = new SpamFolderPicker(this, listArgs.email, folderModel, getFragmentBus());
			flagCommands = new ArchiveFolderPicker(this, listArgs.email, folderModel, getFragmentBus());
			spamHandler = new SpamReporter(this, folderModel, getActivityBus());
			labelCommands = new MessageRecovery(getActionBarDelegate(), listArgs.email, folderModel);

			folderCache = new MessageLoadState(getFragmentBus(), listArgs.email, listArgs.path);
			syncCache = new MessageListRefresher(listArgs.email, listArgs.path, listArgs.groupByThread, listArgs.threadId, folderCache, folderListener,
					isForceOnline());

			MessageCache messageCache = new MessageCache();
			IConversationsCache conversationsCache;

			// A thread id of -1 means no thread. Thread mode caches only that thread's messages;
			// otherwise a conversations cache serves the whole folder.
			if (listArgs.threadId != -1) {
				conversationsCache = new MessagesCache(getFragmentBus(), listArgs.threadId);
			} else {
				conversationsCache = new ConversationsCache(getFragmentBus());
			}

			// The loader and the list model share messageCache, folderCache and
			// conversationsCache, so data the loader writes is what the model reads.
			MessageLoader messagesLoader = new MessageLoader(getFragmentBus(), listArgs.path, listArgs.groupByThread, listArgs.threadId, folderListener,
					messageCache, folderCache, conversationsCache, isForceOnline());
			messagesSource = new MessagesListModel(getFragmentBus(), folderCache, originalAccountId, listArgs.path, accountType, messagesLoader, messageCache,
					conversationsCache, listArgs.forceOnlineMode, listArgs.groupByThread, listArgs.threadId);

			// The search header needs the refresher and the load state. init runs only after
			// activityState.adapter is set.
			searchHeader = new SearchHeader(this, listArgs, syncCache, folderCache, activityState);

			activityState.adapter = folderCache;
			searchHeader.init();

			// Needs messagesSource, folderModel and searchHeader already built, because
			// MessagesMenuHelper takes all three.
			initActionsMenu();

			// The check helper works on the shared pagerState, and its restored checks come from
			// the same Bundle that onSaveInstanceState wrote.
			messagesPresenter = new MessageCheckHelper(pagerState, getActivityBus(),
					getFragmentBus(), messagesSource, folderCache);
			messagesPresenter.restoreState(savedState);

			if (savedState != null) {
				messagesPresenter.restoreState(savedState);
			}

			activityState.folderPath = listArgs.email;

			// The row adapter shares pagerState and the check helper with the list adapter, so row
			// check marks follow the selection.
			MessageListAdapter presenter = new MessageListAdapter(getFragmentBus(), listArgs.email, listArgs.path, messagesSource, pagerState,
					messagesPresenter, searchHeader.getItemModel(), activityState);

			messagesAdapter = new MessagesListAdapter(getListView(), this, getActionBarDelegate(), getFragmentBus(), listArgs.email,
					listArgs.path, messagesSource, presenter, isThreadMode(), searchHeader.getSearchModel(), isForceOnline(),
					activityState);

			this.prefetcher = new ListPrefetcher(getFragmentBus(), messagesList, presenter);

			if (messagesSource instanceof MessagesListModel) {
				messagesSource.setChangeListener(messagesAdapter);
			}

			// The list adapter is also set as the model's change listener just above, so model
			// changes reach the list.
			setListAdapter(messagesAdapter);

			accountListener = new FilterChangeListener(this);

			Track.it("[MessagesListActivity] subscribe for notifications", "ListLoading");

			// accountListener is added here and removed in onDestroy. The scroll, touch, click and
			// long-click listeners all call back into this fragment.
			folderListener.addListener(accountListener);
			messagesList.setOnScrollListener(new ScrollListener(this));
			messagesList.setOnTouchListener(new ListTouchListener(this));
			messagesList.setOnItemClickListener(new MessageItemClickListener(this));

			getListView().setLongClickable(true);
			getListView().setOnItemLongClickListener(new MessageItemLongClickListener(this));

			Track.it("create", "Progress");
			// The loading indicator stays until the refresh path updates it through
			// refreshController.
			refreshController.showListLoading();

			notificationListener = new OutboxSentListener(this);

			// Only local folders register the outbox-sent listener with Mailboxes; onDestroy
			// unregisters it.
			if (isDefaultAccount) {
				Mailboxes.get().register(notificationListener);
			}

			updateTitle();

			listPresenter = new MessageListPresenter2(listArgs.path, getActionBarDelegate(), getFragmentBus(), eventBus, folderListener);
			listEvents = new MessageListEvents(listArgs.email, listArgs.path, getActionBarDelegate(), refreshController);

			// The refresher starts loading here, so the search header's own auto load is turned
			// off.
			if (syncCache != null) {
				syncCache.start();
				searchHeader.setAutoLoad(false);
			}

			// Loads the saved filter for this account and folder. applyFilter calls
			// actionsHandler, which initActionsMenu has already built.
			applyFilter(MailUtils.loadFilterDefaults(listArgs.email, listArgs.path));

			Track.it("[MessagesListActivity] created.", "ListLoading");

			updateIcons();

			// Single choice mode keeps one row marked as checked, which selectPosition and
			// clearSelection depend on.
			messagesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// With "SelectFirstPosition" set, row 0 is selected, but only while a network is
			// connected.
			if (listArgs.selectFirstPosition) {
				selectPosition(0);
			}

			validationBar.icon = CollectionUtils.findView(this, ViewIds.spam_plugin_valiation);
			validationBar.actionButton = (Button) CollectionUtils.findView(this, ViewIds.spam_plugin_valiation_try_now);
			validationBar.actionButton.setOnClickListener(this);

			hideValidationBar();
		} catch (Exception e) {
			ErrorActivity.report(getActivity(), e, accountType, displayName, "Create messages list screen.");
			getActivity().finish();
		}

		Track.it("MessagesListActivity, <= onCreate ", "Speed");
	}

	private SyncTimeHeader adapterHolder;

	/**
	 * -1 is ignored. When there is no network, the current selection is cleared instead of a new
	 * row being selected.
	 */
	protected void selectPosition(int position) {
		if (position == -1) {
			return;
		}

		if (MailUtils.isConnectedToNetwork()) {
			messagesList.setSelection(position);
			messagesList.setItemChecked(position, true);
		} else {
			clearSelection();
		}
	}

	private boolean isThreadMode() {
		return listArgs.threadId != -1;
	}

	private AccountOperation folderListener;

	private ConnectionStatusView threadLoader;

	/**
	 * The combined inbox shows no account line and a fixed title, which is search results in
	 * search mode and all inboxes otherwise. For other folders an explicit "Name" argument wins;
	 * for WebDAV accounts the folder full name is URI-decoded first, so "Sent%20Items" becomes
	 * "Sent Items".
	 */
	private void updateTitle() {
		if (isLocalFolder()) {
			if (listArgs.searchMode) {
				setTitles(null, Strings.searchResults());
			} else {
				setTitles(null, Strings.allInboxes());
			}
		} else {

			String folderName = folderModel.getFullName();

			if (ProtocolTypes.webdavProtocol.equals(accountType)) {
				folderName = Uri.decode(folderName);
			}

			String title = listArgs.name != null ? listArgs.name : folderName;
			setTitles(listArgs.email, title);
		}
	}

	/**
	 * A null account hides the account line. Otherwise the display name from AccountAddresses is
	 * shown above the folder name.
	 */
	private void setTitles(String accountName, String folderName) {
		getActivity().setTitle(null);

		if (accountName == null) {
			MailUtils.hideViews(new View[] {locationAccountView });
		} else {
			CharSequence accountName2 = AccountAddresses.getDisplayName(accountName);

			locationAccountView.setText(accountName2);

			MailUtils.showViews(new View[] {locationAccountView });
		}
		locationFolderView.setText(folderName);
	}

	private boolean isLocalFolder() {
		return MailUtils.isCombinedInbox(listArgs.email);
	}

	/**
	 * An account counts as valid only when AccountsCache finds it by this email.
	 */
	private boolean isAccountValid(String accountToken) {
		AccountsCache cache = ServiceLocator.get(AccountsCache.class);
		return cache.getAccountByEmail(accountToken) != null;
	}

	private void initServices() {
		eventBus = ServiceLocator.get(EventDispatcher.class);
		outboxMonitor = ServiceLocator.get(OutboxMonitor.class);
		errorStatusStore = ServiceLocator.get(SyncErrorStore.class);
	}

	/**
	 * Listeners go to four buses: the shared eventBus, the billing helper's bus, the activity bus
	 * and the fragment bus. Each gets the same subscriber token and a callback object that holds
	 * this fragment.
	 */
	private void subscribeEvents() {
		eventBus.register(subscriber, new RefreshListener2(this));

		eventBus.register(subscriber, new DataSetChangedListener(this));

		BillingHelper.eventBus.register(subscriber, new PostRefreshListener(this));
		getActivityBus().register(subscriber, new SearchListener(
				this));

		eventBus.register(subscriber, new StartActivityListener(this));
		getActivityBus().register(subscriber, new RefreshListener(
				this));
		getFragmentBus().register(subscriber, new SelectionListener(
				this));

		eventBus.register(subscriber, new ReloadListener(this));
		eventBus.register(subscriber, new FolderChangeListener(this));

		getFragmentBus().register(subscriber, new ResumeListener(
				this));

		getFragmentBus().register(subscriber, new CheckChangeListener(
				this));
		eventBus.register(subscriber, new MessageChangeListener(this));
		getFragmentBus().register(subscriber, new SnapshotListener(this));
		eventBus.register(subscriber, new ModelListener(this));
		eventBus.register(subscriber, new ResultListener(this));
		getFragmentBus().register(subscriber, new ResetListener(this));
	}

	protected void initActions() {
	}

	/**
	 * The uids argument is ignored; every check is cleared.
	 */
	protected void resetChecks(String[] uids) {
		messagesPresenter.clearChecks();
	}

	/**
	 * Skipped in selection mode, where updateIcons would start the action mode again.
	 */
	protected void onVisibleChanged() {
		if (selectionMode == 0) {
			updateIcons();
		}
	}

	protected void onHiddenChanged() {
		if (selectionMode == 0) {
			updateIcons();
		}
	}

	protected void onMessageAdded() {
		updateCounter();
	}

	protected void onMessageRemoved() {
		updateCounter();
	}

	/**
	 * Keeps selectionMode in line with the checked count. For example, mode 0 with 3 checked uids
	 * switches to mode 1, starts the action mode and shows "3"; mode 1 with 0 checked uids
	 * switches back to 0 and clears the action bar.
	 */
	private void updateCounter() {
		int uidsCount = pagerState.countUids();
		if (selectionMode == 0 && uidsCount > 0) {
			toggleMode();
		}
		if (selectionMode == 1 && uidsCount == 0) {
			toggleMode();
		}
		if (selectionMode == 1) {
			actionBarHandle.setCount("" + uidsCount);
		}
	}

	/**
	 * Ignores filter changes for any other account or folder. The match is exact, unlike the
	 * case-insensitive isSameFolder.
	 */
	protected void onFilterChanged(FilterDefaults defaults) {
		if (!StringUtils.equal(defaults.email, listArgs.email) || !StringUtils.equal(defaults.path, listArgs.path)) {
			return;
		}
		applyFilter(defaults);
	}

	/**
	 * Static bridge that lets other classes in the package reach the private overload.
	 */
	static void onMessagesMoved(MessagesListFragment fragment, FolderType[] sourceTypes) {
		fragment.onMessagesMoved(sourceTypes);
	}

	/**
	 * The removal callback is posted to the UI thread, since move results can arrive from other
	 * threads.
	 */
	private void onMessagesMoved(FolderType... sourceTypes) {
		runOnUiThread(new MessagesRemovedCallback(this, sourceTypes));

	}

	static void openMessage(MessagesListFragment fragment, String flags, int sortOrder, MessageDetails message) {
		fragment.openMessage(flags, sortOrder, message);
	}

	/**
	 * In conversation mode no state is kept. Otherwise the state is remembered so it survives save
	 * and restore and onResume can adjust it.
	 */
	private void openMessage(String flags, int sortOrder, MessageDetails message) {
		MessagesListState state = buildOpenState(flags, sortOrder, message);

		if (Preferences.loadCopy().isConversationMode) {
			pendingIntentState = null;
		} else {
			pendingIntentState = state;
		}
		openMessageState(state);
	}

	/**
	 * Copies the list arguments and the message's cached positions into a new state. The flags
	 * argument goes into folderName, which openMessageState later passes to setSeen as a message
	 * uid, and message.size goes into filterMode.
	 */
	private MessagesListState buildOpenState(String flags, int sortOrder, MessageDetails message) {
		MessagesListState state = new MessagesListState();
		state.isSelected = listArgs.groupByThread;
		state.scrollPosition = message.stateCache.scrollPosition;
		state.topPosition = message.stateCache.topPosition;
		state.folderName = flags;
		state.sortOrder = sortOrder;
		state.showHidden = message.isReplied;
		state.filterMode = message.size;
		state.accountId = listArgs.email;
		state.folder = listArgs.path;
		state.filter = listArgs.name;

		return state;
	}

	static void openMessageState(MessagesListFragment fragment, MessagesListState state) {
		fragment.openMessageState(state);
	}

	/**
	 * Has three paths. A grouped state with scrollPosition above 1, for example 5, starts a thread
	 * list and a viewer together, with the viewer index from IndexMath.nextIndex(0, 5) and no seen
	 * marking. A grouped state at 1 or below opens only the viewer and marks the message seen. An
	 * ungrouped state opens the viewer with topPosition as the thread id in thread mode, or -1
	 * otherwise, and marks it seen.
	 */
	private void openMessageState(MessagesListState state) {
		int sortOnPage = messagesSource.getSortOrder();
		String nextAccountId = getOpenedFolder(state);

		if (state.isSelected) {
			if (state.scrollPosition > 1) {
				Intent threadIntent = createThreadIntent(getActivity(), state.topPosition, state.accountId, state.folder, state.filter, 26);

				int j = IndexMath.nextIndex(0, state.scrollPosition);

				int folderType2 = 2;

				Intent messageIntent = MessageViewerFragment.createIntent(getActivity(), folderType2, nextAccountId, state.folder,
						false, state.topPosition, true, state.filter, state.folderName,
						state.showHidden, state.filterMode, null, j, sortOnPage, isForceOnline());
				getActivityBus().get(IntentPairStarter.class).start(threadIntent, messageIntent);
			} else {

				int folderType2 = 2;

				Intent messageIntent = MessageViewerFragment.createIntent(getActivity(), folderType2, nextAccountId, state.folder,
						state.isSelected, state.topPosition, false, state.filter, state.folderName,
						state.showHidden, state.filterMode, null, state.sortOrder, sortOnPage, isForceOnline());
				getActivityBus().get(IntentStarter.class).start(messageIntent);
				messagesSource.setSeen(new String[] {state.folderName }, true);
			}
		} else {

			int folderType2 = 2;

			int j = listArgs.threadId != -1 ? state.topPosition : -1;
			Intent messageIntent = MessageViewerFragment.createIntent(getActivity(), folderType2, nextAccountId, state.folder,
					state.isSelected, j, true, state.filter, state.folderName,
					state.showHidden, state.filterMode, null, state.sortOrder, sortOnPage, isForceOnline());
			getActivityBus().get(IntentStarter.class).start(messageIntent);
			messagesSource.setSeen(new String[] {state.folderName }, true);
		}
	}

	private static String getOpenedFolder(MessagesListState state) {
		String nextAccountId;
		nextAccountId = state.accountId;
		return nextAccountId;
	}

	/**
	 * Assumes arguments were set. Most values default to -1 or false, while threadId and isFlagged
	 * default to their current values in listArgs.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();
		MessageRowModel2 diff = this.listArgs;

		diff.threadId = arguments.getInt("ThreadId", diff.threadId);
		diff.email = arguments.getString("Email");
		diff.path = arguments.getString("Path");
		diff.name = arguments.getString("Name");
		diff.isDefaultAccount = arguments.getBoolean("IsDefaultAccount", false);
		diff.groupByThread = arguments.getBoolean("GroupByThread", false);
		diff.selectFirstPosition = arguments.getBoolean("SelectFirstPosition", false);
		diff.searchPattern = arguments.getString("SearchPattern");
		diff.searchMode = arguments.getBoolean("SearchMode", false);
		diff.forceOnlineMode = arguments.getBoolean("ForceOnlineMode", false);
		diff.openMessage = arguments.getBoolean("OpenMessage", false);
		diff.uid = arguments.getString("Uid");
		diff.msgNo = arguments.getInt("MsgNo", -1);
		diff.messagesCount = arguments.getInt("MessagesCount", -1);
		diff.isFlagged = arguments.getBoolean("IsFlagged", diff.isFlagged);
		diff.size = arguments.getInt("Size", -1);
	}

	/**
	 * A cache color hint of 0 makes the list draw its cached rows transparent while scrolling.
	 * Zebra striping is off and the fast scroll thumb is replaced.
	 */
	private void setupListView() {
		messagesList = (ZebraListView) getListView();

		View infoView = CollectionUtils.findView(this, ViewIds.info_bar);
		infoBar.bind(infoView);

		messagesList.setCacheColorHint(0);
		messagesList.setZebraEnabled(false);
		messagesList.setFastScrollEnabled(true);

		setFastScrollThumb(messagesList, getResources().getDrawable(DrawableIds.fastscroll_thumb_holo));
	}

	static void setSeen(MessagesListFragment fragment, String[] uids, boolean seen) {
		fragment.setSeen(uids, seen);
	}

	/**
	 * The seen flag changes through the folder model, and MarkSeenCallback receives the same uids
	 * and flag to finish the update.
	 */
	private void setSeen(String[] uids, boolean seen) {
		folderModel.markSeen(uids, seen, new MarkSeenCallback(this, uids, seen));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		surveyPrompt.onSurveyResult(requestCode, resultCode, data);

		if (resultCode != 0) {
			if (moveCommands != null) {
				moveCommands.onActivityResult(requestCode, resultCode, data);
			}
			if (spamPicker != null) {
				spamPicker.onActivityResult(requestCode, resultCode, data);
			}
			if (flagCommands != null) {
				flagCommands.onActivityResult(requestCode, resultCode, data);
			}
			if (requestCode == 3) {
				if (data.getBooleanExtra("MessageWasMoved", false)) {
					messagesAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	static void performAction(MessagesListFragment fragment, MessageSelection e) {
		fragment.performAction(e);
	}

	/**
	 * Dispatches on the event name, and unknown names are ignored. A null messagesSource, left by
	 * onDestroy or by setup stopping early, makes this do nothing.
	 */
	private void performAction(MessageSelection e) {
		if (messagesSource == null) {
			return;
		}

		if ("Delete".equals(e.name)) {
			messagesSource.onMessagesDeleted(e.messageUids);
			pendingIntentState = null;
		} else if ("Move".equals(e.name)) {
			messagesPresenter.clearChecks();
			pendingIntentState = null;
		} else if ("SetSeen".equals(e.name)) {
			messagesSource.setSeen(e.messageUids, e.seen);
		} else if ("SetFlag".equals(e.name)) {
			messagesSource.setFlagged(e.messageUids, e.flagged);
		} else if ("Cancel".equals(e.name)) {
			refresh();
		}
	}

	/**
	 * Registers the menu action listener and builds the menu helper with the shared pagerState and
	 * filter holder, so menu state follows the checks and the filter.
	 */
	private void initActionsMenu() {
		getActivityBus().register(subscriber, new MessageListActionListener(
				this));

		actionsHandler = new MessagesMenuHelper(getActivityBus(), getActionBarDelegate(), listArgs.email, listArgs.path, messagesSource,
				folderModel.getFolderInfo(), pagerState, selectedMessage, isForceOnline(), searchHeader.getSearchModel(),
				listArgs.searchMode);
	}

	protected MessagesListFragment getThis() {
		return this;
	}

	protected boolean hasSelection(String[] uids) {
		return uids.length != 0;
	}

	protected void startSpamPicker(String[] uids) {
		spamPicker.start(uids);
	}

	/**
	 * Accounts matched by ProtocolTypes.isGmail move the messages to the ARCHIVE folder; all other
	 * accounts go through the archive folder picker.
	 */
	protected void archiveMessages(String[] uids) {
		if (ProtocolTypes.isGmail(accountType)) {
			moveCommands.moveTo(uids, FolderNames.ARCHIVE);
		} else {
			flagCommands.archive(uids);
		}
	}

	protected void markHam(String[] uids) {
		spamHandler.markHam(uids);
	}

	protected void markSpam(String[] uids) {
		spamHandler.markSpam(uids);
	}

	protected void chooseFolder(String[] uids) {
		moveCommands.chooseFolder(uids);
	}

	protected void recover(String[] uids) {
		labelCommands.recover(uids);
	}

	protected void handleArgs(String[] uids) {
		new ArgsHandler().handleArgs(uids);
	}

	protected void moveMessages(String[] uids, FolderKind folderType) {
		new MessageActionTask(this, getActivity(), uids, folderType).start(Strings.moveTitle(), Strings.moveMessage());
	}

	protected void setFlagged(String[] uids, boolean flagged) {
		folderModel.markFlagged(uids, flagged, new MessageOperationCallback(this, uids, flagged));
	}

	protected void fetchMessages(String[] uids, FolderKind folderType) {
		folderModel.fetchMessages(uids, folderType, new FetchMessagesCallback(this, uids));
	}

	/**
	 * Does nothing while closing. For the combined inbox a refresh-all task is sent to every
	 * account; otherwise only this folder is synced.
	 */
	final void refresh() {

		Track.it("refresh", "Progress");

		if (isClosing()) {
			return;
		}

		refreshController.clearStatus();

		if (isLocalFolder()) {
			Task all = MailTasks.refreshAll();

			sendToAccounts(all);
		} else {
			folderModel.syncFolder();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return actionsHandler.handleContextItem(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu helper gets the item first; only items it does not handle reach the default
		// handling.
		if (actionsHandler.handleContextItem(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Teardown runs inside a try block, so a failure is only logged and the remaining steps are
	 * skipped. Nulling the fields afterwards makes performAction and onSortChanged return early
	 * for late events.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {

			// When "IsDefaultAccount" was passed, the account's connection manager is told the
			// mailbox was left.
			if (listArgs.isDefaultAccount) {
				AccountTracker.get(listArgs.email, ConnectionManager.class).onExitMailbox();
			}

			setListAdapter(null);

			// Matches the inbox-only spam bar: leaving the inbox resets its spam count.
			if (FolderNames.isInboxId(listArgs.path)) {
				SpamCounter spamController = ServiceLocator.get(SpamCounter.class);
				spamController.resetCount(listArgs.email);
			}

			if (notificationListener != null) {
				Mailboxes.get().unregister(notificationListener);
			}

			if (messagesAdapter != null) {
				messagesAdapter.release();
			}

			if (syncCache != null) {
				syncCache.dispose();
			}

			if (messagesSource != null) {
				messagesSource.dispose();
			}

			if (folderListener != null) {
				folderListener.removeListener(accountListener);
			}

			messagesAdapter = null;
			refreshController = null;
			folderCache = null;
			actionsHandler = null;
			folderListener = null;
			messagesSource = null;

			setListAdapter(null);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Posting to the list defers the restore until after the list's pending layout.
	 */
	protected void restoreScrollPosition() {
		messagesList.post(new RestoreScrollRunnable(this));
	}

	/**
	 * Local folders skip the notification refresh; any other folder refreshes the notifications
	 * for its account and path.
	 */
	private void notifyVisible() {
		if (!isDefaultAccount) {
			NotificationFacade.refreshFor(listArgs.email, listArgs.path);
		}
	}

	final void onVisible() {
		notifyVisible();
	}

	@Override
	public void onResume() {
		super.onResume();

		notifyVisible();

		// Runs only when both states exist. A selected state drops the pending open state and
		// clears the row; otherwise the pending state takes the saved position and uid.
		if (pendingIntentState != null && savedState != null) {
			if (savedState.selected) {
				pendingIntentState = null;
				clearSelection();
			} else {
				pendingIntentState.sortOrder = savedState.position;
				pendingIntentState.folderName = savedState.uid;
			}
		}
	}

	protected void onFilterClick() {
		showFilterDialog();
	}

	/**
	 * The ids array runs in parallel with the labels, and the listener maps the chosen index to
	 * its id.
	 */
	protected void showSortDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

		Pair<String[], Integer[]> pair = buildSortOptions();
		String[] items = pair.first;
		Integer[] ids = pair.second;

		b.setItems(items, new ChoiceDialogListener(this, ids));
		AlertDialog dialog = b.create();
		dialog.show();
	}

	/**
	 * Local folders get four options with ids 1, 2, 6, 7. Other folders get seven options with ids
	 * 1, 2, 6, 7, 3, 4, 5, so the fifth label maps to id 3.
	 */
	private Pair<String[], Integer[]> buildSortOptions() {
		String[] items;
		Integer[] ids;
		if (FolderNames.isLocalUri(listArgs.path)) {
			items = CollectionUtils.copyArray(new String[] {Strings.getSortOption1(), Strings.getSortOption2(), Strings.getSortOption3(),
					Strings.getSortOption4() });
			ids = CollectionUtils.copyArray(new Integer[] {Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(6), Integer.valueOf(7) });
		} else {
			items = CollectionUtils.copyArray(new String[] {Strings.getSortOption1(), Strings.getSortOption2(), Strings.getSortOption3(),
					Strings.getSortOption4(), Strings.getSortOption5(), Strings.getSortOption6(), Strings.getSortOption7() });
			ids = CollectionUtils.copyArray(new Integer[] {Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(6), Integer.valueOf(7),
					Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5) });
		}
		return MailUtils.pairUp(items, ids);
	}

	/**
	 * The sort order is not applied here; it goes out through the event bus to the registered
	 * SortModeChangeListener for this account and folder.
	 */
	protected void setSortMode(int sort) {
		SortMode sortMode = new SortMode();
		sortMode.accountEmail = listArgs.email;
		sortMode.folderPath = listArgs.path;
		sortMode.sortOrder = sort;
		eventBus.get(SortModeChangeListener.class).onSortModeChanged(sortMode);
	}

	private void showFilterDialog() {
		new FilterDialog(getActivity(), listArgs.email, listArgs.path, currentFilter()).show();
	}

	/**
	 * Comparison ignores case for both account and path.
	 */
	protected boolean isSameFolder(String accountToken, String path) {
		boolean equal = StringUtils.equalsIgnoreCase(accountToken, listArgs.email)
				&& StringUtils.equalsIgnoreCase(path, listArgs.path);
		return equal;
	}

	private void onErrorIconClick() {
		openOutbox();
	}

	/**
	 * removeError takes the error and clears it, so a second click finds nothing and returns. The
	 * account type and domain are added only when the error has detail, and a failure while
	 * reading them still lets the dialog show.
	 */
	private void onSyncErrorClick() {
		SyncError e = errorStatusStore.removeError(listArgs.email);
		if (e == null) {
			return;
		}

		ErrorInfo error = new ErrorInfo(e.exception);
		error.extraInfo = e.message;

		if (e.detail != null) {
			try {
				error.notes = AccountInfo.getAccountType(listArgs.email);
				error.userAction = EmailDomains.getDomain(listArgs.email);
			} catch (Exception ex) {
				// ignore
			}
		}

		ErrorDialog.showError(getActivity(), error);
	}

	/**
	 * Opens the outbox of the default folder set for a result with request code 13.
	 */
	private void openOutbox() {
		MessagesHostActivity.startForResult(getActivity(), null, FolderFactory.getDefault(), FolderPaths.forType(FolderType.Outbox), 13,
				false);
	}

	/**
	 * Flips between 0 and 1, then updateIcons applies the new mode.
	 */
	private void toggleMode() {
		if (selectionMode == 0) {
			selectionMode = 1;
		} else {
			selectionMode = 0;
		}
		updateIcons();
	}

	/**
	 * Selection mode starts the action mode; otherwise the action bar is cleared. All three icons
	 * are then hidden. Outside selection mode, the right icon shows when the outbox has items and
	 * this is not the outbox, and a stored sync error shows the left icon for type Sync or the
	 * center icon for any other type.
	 */
	private void updateIcons() {
		if (selectionMode == 1) {
			getActionBarDelegate().startActionMode(new SelectionActionMode(this));
		} else {
			if (actionBarHandle != null) {
				actionBarHandle.clear();
			}
		}

		iconBars.centerView.setVisibility(View.GONE);
		iconBars.rightView.setVisibility(View.GONE);
		iconBars.leftView.setVisibility(View.GONE);

		if (selectionMode != 1) {
			if (outboxMonitor.hasOutbox()) {
				if (!isOutboxFolder()) {
					showErrorIcon();
				}
			}
			if (errorStatusStore.hasError(listArgs.email)) {
				showSyncIcon();
			}
		}

		getActionBarDelegate().invalidateOptionsMenu();
	}

	private boolean isOutboxFolder() {
		return MailUtils.isOutboxFolder(listArgs.path);
	}

	private void showErrorIcon() {
		iconBars.rightView.setVisibility(View.VISIBLE);
	}

	private void showSyncIcon() {
		SyncError error = errorStatusStore.getError(listArgs.email);
		if (error != null) {
			if (error.type == SyncErrorType.Sync) {
				iconBars.leftView.setVisibility(View.VISIBLE);
			} else {
				iconBars.centerView.setVisibility(View.VISIBLE);
			}
		}
	}

	final void reloadCheckState() {
		messagesPresenter.reloadChecks();
	}

	/**
	 * Each account gets its own clone of the task, so no task instance is shared across
	 * deliveries.
	 */
	private void sendToAccounts(Task task) {
		String[] accountIds = getAccountIds();
		for (String accountId : accountIds) {
			new AccountOperation(accountId).deliver((Task) task.clone());
		}
	}

	private String[] getAccountIds() {
		return ServiceLocator.get(AccountNameCache.class).getAccountNames();
	}

	/**
	 * True when the host layout has a details pane next to the list.
	 */
	final boolean hasDetailsView() {
		View view = getActivity().findViewById(ViewIds.details);
		return view != null;
	}

	/**
	 * The left and center icons both open the sync error dialog; the right icon opens the outbox.
	 */
	@Override
	public void onClick(View v) {
		if (v == iconBars.rightView) {
			onErrorIconClick();
		} else if (v == iconBars.leftView) {
			onSyncErrorClick();
		} else if (v == iconBars.centerView) {
			onSyncErrorClick();
		} else if (v == this.validationBar.actionButton) {
			onValidationTry();
		} else if (v == locationView) {
			openFolders();
		}
	}

	/**
	 * Opens the folder list at the root "/" only for a real, non-empty account, never for the
	 * combined inbox.
	 */
	private void openFolders() {
		String email = listArgs.email;
		if (!CollectionUtils.isEmpty(email) && !MailUtils.isCombinedInbox(email)) {
			FoldersListActivity.start(getHostActivity(), email, "/");
		}
	}

	public boolean hasPendingMessages() {
		return pagerState.countUids() != 0;
	}

	/**
	 * A null filter becomes default FilterDefaults. The menu helper is updated and the options
	 * menu rebuilt.
	 */
	private void applyFilter(FilterDefaults filter) {
		if (filter == null) {
			filter = new FilterDefaults();
		}
		selectedMessage.value = filter;
		actionsHandler.update();
		getActionBarDelegate().invalidateOptionsMenu();
	}

	private FilterDefaults currentFilter() {
		return selectedMessage.value;
	}

	/**
	 * When no row is checked, getCheckedItemPosition returns -1, and that position is what gets
	 * unchecked.
	 */
	protected void clearSelection() {
		int checkedItemPosition = messagesList.getCheckedItemPosition();
		messagesList.setItemChecked(checkedItemPosition, false);
	}

	private boolean isPaused;

	/**
	 * Runs once until resumeList. Checks are paused, and selection mode is reset only when an
	 * action bar handle exists to clear.
	 */
	public void pauseList() {
		if (!isPaused) {
			if (messagesPresenter != null) {
				messagesPresenter.pauseChecks();
			}
			if (actionBarHandle != null) {
				actionBarHandle.clear();
				selectionMode = MODE_NONE;
			}

			isPaused = true;
		}
	}

	/**
	 * updateCounter recomputes the mode from pagerState, so checks made while paused bring back
	 * the action mode.
	 */
	public void resumeList() {
		if (isPaused) {
			isPaused = false;
			if (messagesPresenter != null) {
				messagesPresenter.resumeChecks();
			}

			updateCounter();
		}
	}

	protected boolean isBusy() {
		return isClosing() || isPaused;
	}

	/**
	 * Skipped after onDestroy nulls folderCache. Otherwise the index derived from the sort value
	 * and the total becomes the filter to apply.
	 */
	public void onSortChanged(int sort) {
		MessageLoadState state = this.folderCache;
		if (state != null) {
			FilterDefaults defaults = MessageCopier.nextIndex(IndexMath.previousIndex(sort, state.total));
			applyFilter(defaults);
		}
	}

	public MessagesMenuHelper getActionsHandler() {
		return actionsHandler;
	}

	private boolean isForceOnline() {
		return listArgs.forceOnlineMode;
	}

	protected void openMessagesHost() {
		Intent intent = MessagesHostActivity.createIntent(getActivity(), listArgs.email, listArgs.path, listArgs.name, false, true);
		getActivity().startActivity(intent);
	}

	/**
	 * Opens the messages host only when the menu helper exists and its primary action is enabled.
	 */
	protected void onRetryClick() {
		if (actionsHandler == null) {
			return;
		}
		if (!actionsHandler.isPrimaryEnabled()) {
			return;
		}
		openMessagesHost();
	}

	protected boolean isBlank(String uids) {
		return StringUtils.isEmpty(uids);
	}

	/**
	 * Takes an account type despite the parameter name. It returns true unless ProtocolTypes.isEws
	 * or isWebDav matches.
	 */
	private boolean isNotFilteredFolder(String path) {
		return !ProtocolTypes.isEws(path) && !ProtocolTypes.isWebDav(path);
	}

	static boolean isSameAccount(MessagesListFragment instance, String accountId) {
		return instance.isSameAccount(accountId);
	}

	private boolean isSameAccount(String accountId) {
		return StringUtils.equal(accountId, listArgs.email);
	}

	/**
	 * Only the icon is checked, and the button is hidden with it, so both must be bound together.
	 */
	final void hideValidationBar() {
		if (validationBar != null) {
			if (validationBar.icon != null) {
				validationBar.icon.setVisibility(View.GONE);
				validationBar.actionButton.setVisibility(View.GONE);
			}
		}
	}

	private void onValidationTry() {
	}

	// Replaces the fast scroll thumb through the platform's private FastScroller fields.
	@SuppressWarnings("rawtypes")
	private void setFastScrollThumb(ListView listView, Drawable drawable) {
		// Reads AbsListView's private scroller, then sets the thumb drawable, a 40 by 40 thumb
		// size and the flag that makes the scroller recompute its bounds. Any reflection failure
		// is printed and the default thumb stays.
		try {
			Object fastScroller = getPrivateField(AbsListView.class, listView, "mFastScroller");
			Class t = Class.forName("android.widget.FastScroller");

			setPrivateField(t, fastScroller, "mThumbDrawable", drawable);
			setPrivateField(t, fastScroller, "mThumbW", 40);
			setPrivateField(t, fastScroller, "mThumbH", 40);
			setPrivateField(t, fastScroller, "mChangedBounds", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets a field declared on the given class, as opposed to a subclass, on the given object.
	 */
	public static void setPrivateField(Class<?> classInstance, Object property, String name, Object value) {
		ReflectUtils.setDeclaredFieldValue(classInstance, property, name, value);
	}

	/**
	 * The result is cast to whatever type the caller expects.
	 */
	public static <T> T getPrivateField(Class<?> classInstance, Object property, String name) {
		return ReflectUtils.getDeclaredFieldValue(classInstance, property, name);
	}

	/**
	 * Bit 1 of the preference bits marks the info bar as closed. While it is unset, the FAQ bar
	 * shows with click and close listeners attached.
	 */
	private void setupInfoBar() {
		Preferences preferences = Preferences.loadCopy();

		byte bit = 1;
		boolean isClosed = MailUtils.isBitSet(preferences.bits, bit);
		if (!isClosed) {
			MailUtils.showViews(new View[] {
					infoBar.view
			});
			infoBar.text.setText(Strings.get("User Interface FAQ."));
			infoBar.text.setOnClickListener(new FaqLinkClickListener(this));
			infoBar.closeButton.setOnClickListener(new InfoBarCloseListener(this));
		} else {
			MailUtils.hideViews(new View[] {
					infoBar.view
			});
		}
	}

	protected void showHelp() {
		HostStates.showHelp(getHostActivity());
	}

	/**
	 * Guarded because infoBar.view is bound only once setupListView has run.
	 */
	final void hideInfoBar() {
		if (infoBar.view != null) {
			MailUtils.hideViews(new View[] {
					infoBar.view
			});
		}
	}

	/**
	 * The error bars are created in setupView and all use the bottom bars container; the spam
	 * auto-move bar exists only for the inbox.
	 */
	private BackgroundErrorBar backgroundErrorBar;

	private OneTimeErrorBar oneTimeErrorBar;

	private SpamAutoMoveBar spamAutoMoveBar;

}
