/*
 * Shows one mail message inside a fragment. The message comes either from an account folder or
 * from a message file opened through a VIEW intent. onActivityCreated reads the launch arguments,
 * then setUpContent builds the views, renderer and navigation state and starts an asynchronous
 * MessageLoadTask. The loader reports back through the MessageLoadCallback methods, which post
 * Runnables to the UI thread; handleLoadedMessage then installs the result as loadedMessage and
 * creates the per-message move, spam, archive and save handlers. Toolbar and menu actions reach
 * onActionSelected, and crypto work runs on TaskRunner threads, collecting cleanup work in
 * pendingCleanup until the message is closed.
 */
package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelia.EventSource;
import com.jalnetor.commons.CharsetOption;
import com.jalnetor.commons.ViewContainer;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.toolbar.MenuPopups;
import com.jalnetor.commons.toolbar.ToolbarHelper;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.Addresses;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.PathUtils;
import com.jalnetor.commons.utils.StringHelper;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.commons.utils.Texts;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pgp.client.PgpBridge;
import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.jalnetor.view.NonLockingScrollView;
import com.elmelia.CharsetChooser;
import com.elmelia.Check;
import com.elmelia.CleanupList;
import com.jalnetor.activity.FragmentHost;
import com.elmelia.IconSet;
import com.elmelia.ItemKey;
import com.elmelia.ListItemViews;
import com.elmelia.MdActivityBase;
import com.elmelia.MessageData;
import com.elmelia.MessageSelection;
import com.elmelia.MessagesCallback;
import com.elmelia.rules.MoveTarget;
import com.elmelia.ProtocolTypes;
import com.elmelia.R;
import com.elmelia.StoragePaths;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.TextViewMovements;
import com.elmelia.Toaster;
import com.elmelia.TrustedSendersCache;
import com.elmelia.WebImageBlocker;
import com.elmelia.operations.AccountOperation;
import com.elmelia.activity.menuactions.FolderActionFlags;
import com.elmelia.activity.menuactions.MessageMenuController;
import com.elmelia.activity.menuactions.MessageMenuItemsBuilder;
import com.elmelia.activity.messageactivity.drafts.DraftsPresenter;
import com.elmelia.activity.messageactivity.loading.LoadResult;
import com.elmelia.activity.messageactivity.loading.MessageLoadParams;
import com.elmelia.activity.messageactivity.loading.MessageLoadTask;
import com.elmelia.activity.messageactivity.loading.MessageLoader;
import com.elmelia.activity.messagecompose.ComposeLauncher;
import com.elmelia.activity.messageslist.RowColors;
import com.elmelia.activity.messageslist.HostState;
import com.elmelia.activity.messageslist.MessageListRefresher;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageLoadState;
import com.elmelia.activity.messageslist.SpamReporter;
import com.elmelia.activity.messageslist.listeners.ChangedListener;
import com.elmelia.activity.messageslist.listeners.OpenIntentListener;
import com.elmelia.activity.messageslist.listeners.PageNumberListener;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.crypto.CryptoProcessor;
import com.elmelia.deliverystatus.DeliveryStatusView;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.errors.ErrorReportFormatter;
import com.elmelia.errors.ServerInfo;
import com.elmelia.eventing.EventBus2;
import com.elmelia.foldersel.ArchiveFolderPicker;
import com.elmelia.foldersel.FolderChooser;
import com.elmelia.foldersel.SpamFolderPicker;
import com.elmelia.mailparse.ContentTypeChecks;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MimeHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MailboxOperations;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.av.DecodeStatusView;
import com.elmelia.av.SignatureEntry;
import com.elmelia.av.SignatureStatusView;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.subjects.SubjectChangedListener;
import com.bridelio.android.view.web.TitleBarWebView;
import com.sun.mail.util.DecodingException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.SubjectValue;

/**
 * The fragment is also the loader's callback target, so every load started by startRenderer
 * reports its content, completion and errors to the overrides below.
 */
public class MessageViewerFragment extends MdActivityBase implements MessageLoadCallback {
	private Handler handler;
	/**
	 * Set only by onContent from the load result. While it is still null, moveSelected,
	 * deleteSelected and flagSelected refuse to act and show the not-applicable message instead.
	 */
	private String messageSource;
	/**
	 * A new load task is created on every startRenderer call. It is cancelled by stopRendering and
	 * onDestroy.
	 */
	private MessageLoadTask messageController;
	private EventDispatcher services;
	private ToolbarHelper bottomToolbar;
	private MessageMenuController actionsMenu;
	/**
	 * Kept across recreation through onSaveInstanceState. It is true only when the fragment was
	 * first created while the network was connected.
	 */
	private boolean isCreatedForSplit;
	/**
	 * Kept only for decoding failures, so that sendReport can include the failing exception in the
	 * server section.
	 */
	private Exception lastError;
	/**
	 * Becomes true once a full fetch has started, and is never reset. It stops showLoadError from
	 * retrying a decoding failure more than once.
	 */
	private boolean fullContentRequested;
	/**
	 * Set by handleLoadedMessage. setUpBottomToolbar passes it on, so the toolbar items offered
	 * change once a message is present.
	 */
	boolean isLoaded;
	List<Attachment2> messageParts;
	private SpamReporter threadActions;
	private RowColors colorScheme;
	/**
	 * Starts from the preferences snapshot and is flipped by the mobile_view action, which then
	 * re-renders the message and rebuilds the toolbar.
	 */
	private boolean isMobileView;
	private MessageListTheme messageListHost;
	private IconSet iconSet;
	private DeliveryStatusView findBar;
	SignatureStatusView headerBar;
	DecodeStatusView footerBar;
	/**
	 * Read by showErrorDetails; while it is null, the user gets a toast instead of a dialog.
	 */
	ErrorDetails errorDetails;
	private HostState sharedViewState;
	Toast toast;
	/**
	 * Guards validate against starting a second validation run. startSending clears it when
	 * processing throws.
	 */
	boolean isValidating;

	/**
	 * Both contentType and fileName are recomputed by setContentInfo, first from the account email
	 * and later from the loaded message's source.
	 */
	public String contentType;
	public String fileName;
	public boolean isEmbedded;

	/**
	 * Replaced on each startRenderer call. loadFullContent asks it whether the full content has
	 * already been fetched.
	 */
	private MessageLoader contentLoader;
	private MessageRenderer messageStore;
	private MessageListRefresher threadLoader;
	private MessageLoadState navigator;
	private MessageData loadedMessage;
	private MailboxOperations messageOperations;
	private AccountOperation downloader;
	private PgpBridge pgpHandler;
	/**
	 * The uid reported by the loader in onContent. getUid falls back to it when the launch
	 * arguments carry no uid.
	 */
	private String fallbackUid;
	/**
	 * One-based position of the shown message in the list. showNext and showPrevious step it by
	 * one, and updateNavigation clamps it to the list count.
	 */
	private int messageNumber;
	/**
	 * Holds only the most recently shown dialog. hideProgressDialog dismisses that one and no
	 * earlier ones.
	 */
	private Dialog progressDialog;
	private FolderChooser moveHandler;
	private SpamFolderPicker flagHandler;
	private ArchiveFolderPicker deleteHandler;
	private EmlSaver saveHandler;
	private PrintHelper printHandler;
	/**
	 * Stays Unknown until readArguments picks the attached, database or remote view type.
	 */
	private MailViewType sourceType = MailViewType.Unknown;
	/**
	 * Launch parameters, filled once by readArguments before any other setup reads them.
	 */
	final MessageArgs args = new MessageArgs();
	final MessageViews views = new MessageViews();
	private DraftsPresenter viewState = new DraftsPresenter();
	private EventBus2 eventSubscriber = new EventBus2();
	private AttachmentController stateSaver = new AttachmentController();
	/**
	 * Collects cleanup work registered by the crypto processors. cleanupPending runs it and swaps
	 * in a fresh list.
	 */
	private CleanupList pendingCleanup = new CleanupList();

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	public MessageViewerFragment() {
		InstanceTracker.track(this);
	}

	/**
	 * Builds the launch intent; its extra keys are the ones readArguments reads back. The isSeen
	 * value is stored under "IsFlagged" and the sort option under "Name". The account must be
	 * non-empty and the folder non-null, because readArguments calls startsWith on the path.
	 */
	public static Intent createIntent(Context context, int timelineId, String accountId, String folderName, boolean isThreadMode, int threadId, boolean isRotationMode, String sortOption, String uid, boolean isSeen, int size, String[] highlightedWords, int msgNo, int messagesCount, boolean forceOnlineMode) {
		Check.notEmpty(accountId);
		Check.notNull((Object) folderName);
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("Uid", uid);
		intent.putExtra("Email", accountId);
		intent.putExtra("Path", folderName);
		intent.putExtra("GroupByThread", isThreadMode);
		intent.putExtra("ThreadId", threadId);
		intent.putExtra("AllowUpDown", isRotationMode);
		intent.putExtra("MsgNo", msgNo);
		intent.putExtra("MessagesCount", messagesCount);
		intent.putExtra("Name", sortOption);
		intent.putExtra("IsFlagged", isSeen);
		intent.putExtra("Size", size);
		intent.putExtra("HighlightTerms", highlightedWords);
		intent.putExtra("ForceOnlineMode", forceOnlineMode);

		Track.it("start, Msgno = " + msgNo, "Next");
		return intent;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the split flag is saved here; the attachment controller saves its own state into
		// the same bundle.
		savedInstanceState.putBoolean("IsCreatedForSplit", isCreatedForSplit);
		stateSaver.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle icicle) {
		View v = inflater.inflate(R.layout.message_viewer_v3, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the list item's shared state is active, setUpContent reuses its load state instead of
		// loading the message list again.
		sharedViewState = ListItemViews.findListItem(this);
		iconSet = new IconSet(getActivityContext());
		messageListHost = MessageListTheme.get(getActivityContext());
		colorScheme = messageListHost.rowColors;

		// Reads a preferences copy, so later preference changes do not alter this view's
		// mobile-view setting.
		Preferences preferences = Preferences.loadCopy();
		isMobileView = preferences.isMobileView;

		Track.me("Menu", "MessageFragment.setHasOptionsMenu");
		setHasOptionsMenu(true);

		boolean isOnline;
		{
			Track.me("Menu", "MessageFragment.initialize");
			// Must run before setUpContent, because every setup step reads args, handler and the
			// services that initialize fills in.
			initialize(savedInstanceState);
			isOnline = MailUtils.isConnectedToNetwork();
		}
		// A fresh creation marks the fragment as split-created only when online; a restored one
		// reads the saved flag instead.
		if (savedInstanceState == null) {
			if (isOnline) {
				isCreatedForSplit = true;
			}
		} else {
			isCreatedForSplit = savedInstanceState.getBoolean("IsCreatedForSplit");
		}
		if (savedInstanceState != null) {
			// A restored fragment that was not split-created closes itself as soon as the device
			// is online.
			if ((!isCreatedForSplit) && isOnline) {
				closeMessage();
			}
			stateSaver.onCreate(savedInstanceState);
		}

		setUpContent();
	}

	/**
	 * Created lazily, and only after readArguments, because the controller captures the email,
	 * path and force-online flag at construction.
	 */
	public MessageMenuController getActionsMenu() {
		if (actionsMenu == null) {
			actionsMenu = new MessageMenuController(this, args.email, args.path, args.forceOnlineMode);
		}
		return actionsMenu;
	}

	/**
	 * A failure here shows the error screen and closes the message. onActivityCreated still goes
	 * on to call setUpContent, whose own catch handles what fails next.
	 */
	private void initialize(Bundle savedInstanceState) {
		try {
			handler = new Handler();
			services = ServiceLocator.get(EventDispatcher.class);
			pgpHandler = ServiceLocator.get(PgpBridge.class);

			readArguments();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Create message view screen.");
			closeMessage();
		}
	}

	/**
	 * The order matters: the views must exist before MessageRenderer takes them, and the navigator
	 * must be set before startRenderer reads its sort. Any exception shows the error screen and
	 * closes the message.
	 */
	public void setUpContent() {
		try {
			// args.email is null for VIEW-intent attachments, so those get no AccountOperation
			// and, further down, no MailboxOperations.
			if (args.email != null) {
				downloader = new AccountOperation(args.email);
			}

			setContentInfo(args.email);

			findViews();

			messageStore = new MessageRenderer(this, views, args.highlightTerms);

			setLoading(args.isFlagged);
			updateFlags(false);
			stateSaver.init(this, 1);

			registerListeners();

			messageNumber = args.msgNo;

			if (!isAttachment()) {
				messageOperations = new MailboxOperations(args.email, args.path, args.name, false, isOnlineMode());
			}

			printHandler = new PrintHelper(this);

			// When the list item shares its state, its navigator is reused. Otherwise a new one is
			// built, and the message list is loaded only when an account downloader exists.
			if ((sharedViewState != null) && sharedViewState.isActive) {
				navigator = sharedViewState.loadState;
			} else {
				navigator = new MessageLoadState(getEvents(), args.email, args.path);
				if (downloader != null) {
					threadLoader = new MessageListRefresher(args.email, args.path, args.groupByThread, args.threadId, navigator, downloader, isOnlineMode());
					threadLoader.load();
				} else {
					// Without an account there is no list to load, so the count comes from the
					// launch arguments and loadedAt is set to 1, marking navigation as ready.
					navigator.messageNo = args.messagesCount;
					navigator.loadedAt = 1;
				}
			}

			// Every load starts with a partial fetch; a full fetch follows only through
			// loadFullContent or the decoding-error retry.
			startRenderer(false);
			WebImageBlocker.applyImagePreference(views.webView);
			WebSettings.TextSize textSize = TextSizes.fromPreference(Preferences.loadCopy().messageTextSize);
			views.webView.getSettings().setTextSize(textSize);

			// The three status bars share one container and are bound to the message later, in
			// handleLoadedMessage.
			findBar = new DeliveryStatusView(this, R.id.bars_container, views.webView);
			headerBar = new SignatureStatusView(this, R.id.bars_container, views.webView);
			footerBar = new DecodeStatusView(this, R.id.bars_container, views.webView);

			// Built with isLoaded, which is false at this point, so the message-dependent items
			// appear only after the rebuild in handleLoadedMessage.
			setUpBottomToolbar(isLoaded);
		} catch (Exception e) {
			ErrorActivity.show(getActivityContext(), e);
			closeMessage();
		}
	}

	/**
	 * Rebuilt after each load and each mobile-view toggle. The old helper is disposed first so
	 * that two helpers do not both drive the same toolbar.
	 */
	private void setUpBottomToolbar(boolean isOpened) {
		if (bottomToolbar != null) {
			bottomToolbar.dispose();
		}

		bottomToolbar = new ToolbarHelper(getActivity(), R.id.bottom_toolbar, iconSet.toolbarIcons);
		bottomToolbar.setListener(new ListenerAdapter(this));

		List<ToolbarItem> items = new MessageMenuItemsBuilder().build(getActivityContext(), isOpened, loadedMessage, isMobileView);

		MenuPopups.populate(bottomToolbar, items);

		// updateNavigation reads the new toolbar's previous and next items, so it must follow
		// populate.
		updateNavigation();
	}

	/**
	 * Each call creates a new loader and task from the current args. A true argument fetches the
	 * full message and sets fullContentRequested for good.
	 */
	private void startRenderer(boolean full) {
		views.errorBar.setVisibility(View.GONE);

		if (full) {
			fullContentRequested = true;
		}

		MessageLoadParams params = new MessageLoadParams();
		params.email = args.email;
		params.msgNo = args.msgNo;
		params.path = args.path;
		params.groupByThread = args.groupByThread;
		params.threadId = args.threadId;
		params.uid = args.uid;
		params.uri = args.uri;
		params.fetchFull = full;
		params.forceOnline = isOnlineMode();
		// Reading the sort from navigator means this method must run after setUpContent has
		// assigned navigator.
		params.sort = navigator.sort;

		contentLoader = new MessageLoader(getEvents(), this, messageStore);
		messageController = new MessageLoadTask(contentLoader, params);
		messageController.start();
	}

	/**
	 * Only VIEW-intent launches set a uri, so this separates opened message files from folder
	 * messages.
	 */
	public boolean isAttachment() {
		return args.uri != null;
	}

	/**
	 * Shows the larger of the loaded and the launch sizes. For example, a loaded size of 0 with a
	 * launch size of 52000 formats 52000. The preview is visible only for truncated messages.
	 */
	private void showSizeInfo(final MessageData loadedMessage) {
		int actualSize = Math.max(loadedMessage.size, args.size);
		String info = String.format(Strings.sizeInfoFormat(), MailUtils.formatSize((long) actualSize));
		views.preview.setVisibility(!loadedMessage.isTruncated ? View.GONE : View.VISIBLE);
		views.preview.setText(info);
	}

	private void updateFlags(boolean shouldLoad) {
		messageStore.showProgress(args.size, shouldLoad);
	}

	private void setContentInfo(String source) {
		contentType = getContentType(source);
		fileName = getContentName(source);
	}

	/**
	 * Attached message files always report message/rfc822. Other messages derive the protocol from
	 * the source, which deleteSelected then checks for POP3 and sendReport checks for IMAP or
	 * POP3.
	 */
	private String getContentType(String source) {
		if (sourceType == MailViewType.AttachedMailView) {
			return "message/rfc822";
		}
		return MimeHelper.getProtocol(source);
	}

	private String getContentName(String source) {
		if (sourceType == MailViewType.AttachedMailView) {
			return "n/a";
		}
		return PathUtils.getFileName(source);
	}

	/**
	 * Subscribes listeners on three channels: the activity events, the fragment host and the
	 * services dispatcher. They all use the same eventSubscriber token.
	 */
	private void registerListeners() {
		EventSource activityEvents = getEvents();
		FragmentHost serviceEvents = getFragmentHost();

		activityEvents.subscribe(eventSubscriber, new MessageActionListener2(this));
		activityEvents.subscribe(eventSubscriber, new ExpandListener(this));

		serviceEvents.subscribe(eventSubscriber, new MessageListListener(this));

		services.subscribe(eventSubscriber, new MessageChangeListener(this));
		services.subscribe(eventSubscriber, new FindMessageByUriListener(this));

		getFragmentHost().subscribe(eventSubscriber, new SpamResultHandler(this));
		getFragmentHost().subscribe(eventSubscriber, new MessagesListHandler(this));

		services.subscribe(eventSubscriber, new ActivityStarter(this));

		getEvents().subscribe(eventSubscriber, new AddressesListener(this));
		getEvents().subscribe(eventSubscriber, new MessagesListListener(this));

		stateSaver.registerEvents();

		getEvents().subscribe(eventSubscriber, new MessageViewListener(this));

		getEvents().subscribe(eventSubscriber, new MessageLoadedListener(this));

		subscribeEvents();
	}

	/**
	 * The volume key steps forward only when volume keys are usable, the preference allows it and
	 * the toolbar's next item is enabled, so it keeps the same bounds as the buttons.
	 */
	protected void onVolumeUp() {
		if (!MailUtils.canUseVolumeKeys()) {
			return;
		}
		if (!Preferences.current().navigateUsingVolume) {
			return;
		}
		if (canNavigateNext()) {
			showNext();
		}
	}

	protected void onVolumeDown() {
		if (!MailUtils.canUseVolumeKeys()) {
			return;
		}
		if (!Preferences.current().navigateUsingVolume) {
			return;
		}
		if (canNavigatePrevious()) {
			showPrevious();
		}
	}

	/**
	 * Closes the viewer only when the shown message's uid is among the removed ones; before any
	 * load it does nothing.
	 */
	void onMessageRemoved(List<String> uids) {
		if (loadedMessage != null) {
			if (uids.contains(loadedMessage.uid)) {
				closeMessage();
			}
		}
	}

	protected boolean isVisibleEmpty(String[] uids) {
		return isVisible() && uids.length == 0;
	}

	protected MessageViewerFragment getMessageView() {
		return this;
	}

	/**
	 * Sends a "Move" selection through MessagesCallback and closes at once, without waiting for
	 * the move to finish.
	 */
	protected void moveMessages(String[] uids) {
		MessageSelection selection = new MessageSelection();
		selection.name = "Move";
		selection.messageUids = uids;
		performActions(selection);
		closeMessage();
	}

	/**
	 * Recomputes which arrows are enabled. loadedAt 0 means the list is not ready, so both are
	 * off. With a count of 10 and messageNumber 12, the number is clamped to 10, next is disabled
	 * and previous stays on; for 1 of 1, both are off.
	 */
	protected void updateNavigation() {
		View previous = bottomToolbar.findItem(R.id.previous);
		View next = bottomToolbar.findItem(R.id.next);
		// This overwrites the AllowUpDown value read from the arguments: only a uri-based view
		// turns navigation off.
		args.allowUpDown = true;
		if (args.uri != null) {
			args.allowUpDown = false;
		}
		if (args.allowUpDown) {
			if (navigator.loadedAt == 0) {
				setViewEnabled(next, false);
				setViewEnabled(previous, false);
			} else {
				setViewEnabled(next, true);
				setViewEnabled(previous, true);
				if (messageNumber > navigator.messageNo) {
					messageNumber = navigator.messageNo;
				}
				if (messageNumber == 1) {
					setViewEnabled(previous, false);
				}
				if (messageNumber == navigator.messageNo) {
					setViewEnabled(next, false);
				}
			}
		} else {
			setViewEnabled(next, false);
			setViewEnabled(previous, false);
		}
	}

	/**
	 * Reads the enabled state of the toolbar item, so volume-key navigation follows whatever
	 * updateNavigation decided.
	 */
	private boolean canNavigateNext() {
		return bottomToolbar.findItem(R.id.next).isEnabled();
	}

	private boolean canNavigatePrevious() {
		return bottomToolbar.findItem(R.id.previous).isEnabled();
	}

	/**
	 * Fills args in one of two modes. A VIEW action takes the uri and its size; any other action
	 * reads the folder message fields, with -1 as the default for numbers.
	 */
	private void readArguments() {
		Bundle arguments = getArguments();

		String intentAction = arguments.getString("Action");

		args.forceOnlineMode = arguments.getBoolean("ForceOnlineMode", false);

		if (Intent.ACTION_VIEW.equals(intentAction)) {
			sourceType = MailViewType.AttachedMailView;
			args.uri = (Uri) arguments.getParcelable("Data");
			args.size = (int) UriUtils.getSize(args.uri);
		} else {
			args.email = arguments.getString("Email");
			args.path = arguments.getString("Path");
			args.groupByThread = arguments.getBoolean("GroupByThread", args.groupByThread);
			args.threadId = arguments.getInt("ThreadId", -1);
			args.allowUpDown = arguments.getBoolean("AllowUpDown", args.allowUpDown);
			args.name = arguments.getString("Name");
			args.uid = arguments.getString("Uid");
			args.msgNo = arguments.getInt("MsgNo", -1);
			args.messagesCount = arguments.getInt("MessagesCount", -1);
			args.isFlagged = arguments.getBoolean("IsFlagged", args.isFlagged);
			args.size = arguments.getInt("Size", -1);
			args.highlightTerms = arguments.getStringArray("HighlightTerms");

			// A path with the local: prefix is shown as a database message; any other path counts
			// as remote.
			if (args.path.startsWith("local:")) {
				sourceType = MailViewType.DatabaseMailView;
			} else {
				sourceType = MailViewType.RemoteMailView;
			}
		}

		// Java assert statements only run when assertions are enabled, so neither check stops a
		// normal run.
		assert sourceType != MailViewType.Unknown;
		assert args.size != 0;
	}

	private void findViews() {

		Context context = getActivityContext();

		views.preview = (TextView) findViewById(R.id.preview);
		views.errorBar = findViewById(R.id.error_bar);
		views.errorText = (TextView) findViewById(R.id.error_text);
		views.reportError = (TextView) findViewById(R.id.report_error);

		views.errorButton = (ImageButton) CollectionUtils.findInFragment(this, R.id.error_button);
		views.errorButtonZone = findViewById(R.id.error_button_zone);

		views.spamBar = CollectionUtils.findInFragment(this, R.id.spam_bar);
		views.spamDetailsButton = CollectionUtils.findInView(views.spamBar, R.id.details_button);
		views.spamInfo = (TextView) CollectionUtils.findInView(views.spamBar, R.id.info);

		views.cryptoBar = CollectionUtils.findInFragment(this, R.id.viewer_crypto_bar);
		views.cryptoInfo = (TextView) CollectionUtils.findInView(views.cryptoBar, R.id.info);
		views.cryptoStatus = (TextView) CollectionUtils.findInView(views.cryptoBar, R.id.status);
		views.cryptoDetailsButton = CollectionUtils.findInView(views.cryptoBar, R.id.details_button);

		views.webContainer = (LinearLayout) findViewById(R.id.web_container);

		final View headers;
		// On SDK 19 and above the view tree is built by hand: a scroll view holding a vertical
		// layout with the header toolbar and a WebView. Layout params are read after each addView,
		// so each cast matches the type the parent assigned.
		if (AppVersion.sdkInt() >= 19) {
			// Header toolbar and web view share one scroll view.
			ViewGroup container = views.webContainer;
			container.removeAllViews();

			NonLockingScrollView secondScroll = new NonLockingScrollView(context);

			{
				container.addView(secondScroll);

				LinearLayout.LayoutParams parameters = (LinearLayout.LayoutParams) CollectionUtils.cast(secondScroll.getLayoutParams());
				parameters.width = LinearLayout.LayoutParams.MATCH_PARENT;
				parameters.height = LinearLayout.LayoutParams.MATCH_PARENT;
				// A weight of 1 lets the scroll view take all the space left in the container.
				parameters.weight = 1.0F;
			}

			LinearLayout parent = new LinearLayout(context);
			secondScroll.addView(parent);
			parent.setOrientation(LinearLayout.VERTICAL);

			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) CollectionUtils.cast(parent.getLayoutParams());
			flp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			flp.height = FrameLayout.LayoutParams.MATCH_PARENT;

			View toolbar = View.inflate(context, R.layout.message_viewer_web_toolbar_v3, null);

			parent.addView(toolbar);

			LinearLayout.LayoutParams wlp = (LinearLayout.LayoutParams) CollectionUtils.cast(toolbar.getLayoutParams());
			wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;

			WebView webView = new WebView(context);
			parent.addView(webView);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) CollectionUtils.cast(webView.getLayoutParams());
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			// Runs init only after the header and the WebView are in place inside the scroll view.
			secondScroll.init();

			headers = toolbar;
			views.webView = webView;
		} else {
			// Below SDK 19, the headers ride in the WebView as its embedded title bar instead.
			TitleBarWebView webView = TitleBarWebView.getInstance(context);
			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			views.webContainer.addView(webView);

			headers = View.inflate(context, R.layout.message_viewer_web_toolbar_v3, null);
			webView.setEmbeddedTitleBarCompat(headers);
			views.webView = webView;
		}

		// Either branch leaves headers pointing at the inflated toolbar, so these lookups work the
		// same way on every SDK level.
		views.panelA = CollectionUtils.findInView(headers, R.id.panelA);

		views.progressBar = (ProgressBar) CollectionUtils.findInView(headers, R.id.progress_bar);
		views.line1 = CollectionUtils.findInView(headers, R.id.line1);
		views.line2 = CollectionUtils.findInView(headers, R.id.line2);
		views.subject = (TextView) CollectionUtils.findInView(headers, R.id.subject);
		views.sender = (TextView) CollectionUtils.findInView(headers, R.id.sender);
		views.sendersList = (LinearLayout) CollectionUtils.findInView(headers, R.id.senders_list);
		views.date = (TextView) CollectionUtils.findInView(headers, R.id.date);
		views.receiversString = (TextView) CollectionUtils.findInView(headers, R.id.receivers_string);
		views.receiversList = (LinearLayout) CollectionUtils.findInView(headers, R.id.receivers_list);
		views.flag = (ImageView) CollectionUtils.findInView(headers, R.id.flag);
		views.answered = (ImageView) CollectionUtils.findInView(headers, R.id.answered);
		views.importance = (ImageView) CollectionUtils.findInView(headers, R.id.importance);
		views.paperClip = (ImageView) CollectionUtils.findInView(headers, R.id.paper_clip);
		views.headersPanel = CollectionUtils.findInView(headers, R.id.headers);
		views.showImagesBar = new ActivityShowImagesBar(this, new ViewContainer(headers));

		// Colours and text sizes come from the list theme's row colours, and the subject colour
		// comes from the theme itself.
		views.headersPanel.setBackgroundColor(colorScheme.headersBackground);
		views.showImagesBar.bar.setBackgroundColor(colorScheme.imagesBarBackground);
		views.showImagesBar.text.setTextColor(colorScheme.imagesBarText);

		ViewUtils.setTextSize(views.sender, colorScheme.senderTextSize);
		ViewUtils.setTextSize(views.subject, colorScheme.subjectTextSize);
		ViewUtils.setTextSize(views.date, colorScheme.dateTextSize);
		ViewUtils.setTextSize(views.receiversString, colorScheme.receiversTextSize);

		views.sender.setTextColor(colorScheme.senderColor);
		views.subject.setTextColor(messageListHost.getSubjectColor());
		views.date.setTextColor(colorScheme.dateColor);
		views.receiversString.setTextColor(colorScheme.dateColor);

		// Stays hidden until the message needs it; showImages hides it again.
		views.showImagesBar.bar.setVisibility(View.GONE);

		MailUtils.setClickableLink(views.reportError, new ReportClickListener(this));

		setLoadingVisible(false);

		setUpClickListeners();
	}

	/**
	 * The error button and its surrounding zone share one toggle listener, so a tap on either one
	 * acts the same.
	 */
	private void setUpClickListeners() {
		ToolbarClickListener toggleListener = new ToolbarClickListener(this);
		views.errorButton.setOnClickListener(toggleListener);
		views.errorButtonZone.setOnClickListener(toggleListener);

		View.OnClickListener navigateListener = new NavigateClickListener(this);
		views.paperClip.setOnClickListener(navigateListener);

		views.preview.setOnClickListener(new SecondaryClickListener(this));
	}

	/**
	 * Adds the sender of the loaded message to the trusted-senders cache and then allows images.
	 * It needs loadedMessage to be set.
	 */
	protected void removeMessage() {
		String sender = getSenderAddress();
		ServiceLocator.get(TrustedSendersCache.class).addTrusted(sender);

		showImages();
	}

	/**
	 * Takes the first address of the loaded message's from list.
	 */
	final String getSenderAddress() {
		return Addresses.first(CollectionUtils.toList(loadedMessage.from));
	}

	protected void pauseState() {
		if (loadedMessage != null) {
			stateSaver.showSaveDialog();
		}
	}

	/**
	 * Does nothing when the fragment has no context, for example after it has been detached.
	 */
	private void showDetailsDialog(boolean isMobileView) {
		Context context = getActivityContext();
		if (context == null) {
			return;
		}
		FullScreenMessageDialog dialog = new FullScreenMessageDialog(context, loadedMessage, isMobileView);
		dialog.show();
	}

	protected void showNext() {
		showMessageAt(messageNumber + 1);
	}

	protected void showPrevious() {
		showMessageAt(messageNumber - 1);
	}

	/**
	 * Flushes the current message's cleanup and records the folder in the recent list. It then
	 * asks the host to open a new intent that has no uid, so the new viewer finds the message by
	 * its number.
	 */
	private void showMessageAt(int messageNo) {
		cleanupPending(getUid());
		recordOpenedMessage();

		Context context = getActivityContext();
		if (context == null) {
			Track.me("Warning", "Can't goto message %s, context is null.", messageNo);
		} else {
			Intent intent = createIntentFor(context, messageNo, -1, null, false, 0, isOnlineMode());

			getFragmentHost().get(OpenIntentListener.class).open(intent);

			getFragmentHost().get(PageNumberListener.class).onPage(messageNo);
		}
	}

	private Intent createIntentFor(Context context, int number, int timelineId, String uid, boolean flagged, int size, boolean isOnlineMode) {
		// In thread-grouped mode the thread id becomes -1. For example, grouping on with threadId
		// 7 passes -1, while grouping off passes 7.
		int threadId = args.groupByThread ? -1 : args.threadId;
		return MessageViewerFragment.createIntent(context, timelineId, args.email, args.path, args.groupByThread, threadId, args.allowUpDown, args.name, uid, flagged, size, null, number, navigator.messageNo, isOnlineMode);
	}

	private void recordOpenedMessage() {
		ServiceLocator.get(RecentFolderCache.class).addOrMoveToTop(args.email, args.path, args.name);
	}

	private void setLoading(boolean isFlagged) {
		messageStore.setFlagged(isFlagged);
	}

	protected void stopRendering() {
		messageController.cancel();
		closeMessage();
	}

	/**
	 * The order is: hand the attachments back, cancel the running load, dispose the attachments,
	 * then schedule the WebView reset. A failure in the reset is only logged by the inner catch.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			stateSaver.pushAttachments();

			if (messageController != null) {
				messageController.cancel();
			}
			if (loadedMessage != null) {
				disposeMessage(loadedMessage);
			}

			try {
				if (views != null) {
					if (views.webView != null) {
						resetZoomLater(views.webView);
					}
				}
			} catch (Exception e) {
				Track.it(e);
			}
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Destroy message activity.");
		}
	}

	/**
	 * Waits for the platform's zoom-controls timeout plus one second before running the reload.
	 */
	private void resetZoomLater(WebView webView) {
		handler.postDelayed(new ReloadRunnable(this, webView), ViewConfiguration.getZoomControlsTimeout() + 1000L);
	}

	private void performActions(MessageSelection... items) {
		List<MessageSelection> uids = Arrays.asList(items);

		runMailAction(uids);
	}

	/**
	 * Action codes: 1 is reply and 2 is reply all, which both take only inline parts; 3 is
	 * forward, which takes every attachment.
	 */
	private void replyToMessage() {
		dispatchAction(1, loadedMessage.getInlineParts());
	}

	private void replyAllToMessage() {
		dispatchAction(2, loadedMessage.getInlineParts());
	}

	private void forwardMessage() {
		dispatchAction(3, loadedMessage.attachments);
	}

	/**
	 * With no attachments, the compose screen starts at once. Otherwise a background task loads
	 * them behind a progress dialog.
	 */
	private void dispatchAction(int action, List<Attachment2> attachments) {
		if (attachments.size() == 0) {
			composeAction(action, attachments);
		} else {
			BackgroundTask loader = new LoadAttachmentsTask(this, this, attachments, action);
			runWithDialog(loader);
		}
	}

	/**
	 * The attachments are promoted before the draft is launched. Forwarding also closes the
	 * viewer. A failure shows a message with the whole exception chain.
	 */
	final void composeAction(int action, List<Attachment2> attachments) {
		try {
			Attachment2.promoteAll(attachments);
			ComposeLauncher.startWithDraft(action, getActivityContext(), loadedMessage, attachments, getMessageSource(), args.path, loadedMessage.replyContext);
			if (action == 3) {
				closeMessage();
			}
		} catch (Exception e) {
			Track.it(e);
			String message = Strings.composeFailed() + " " + Exceptions.getErrorMessageChain((Throwable) e);
			Dialogs.showMessage(getActivityContext(), message);
		}
	}

	/**
	 * The loader may call these from a worker thread, so each one posts a Runnable to the UI
	 * thread rather than touching views directly.
	 */
	@Override
	public void onComplete() {
		runOnUi(new SetTextRunnable(this));
	}

	@Override
	public void onIoError(final IOException error) {
		runOnUi(new ShowIoErrorRunnable(this, error));
	}

	@Override
	public void onError(Exception error) {
		runOnUi(new ShowErrorRunnable(this, error));
	}

	@Override
	public void onFailure(Exception error) {
		runOnUi(new ShowLoadErrorRunnable(this, error));
	}

	/**
	 * Runs the finish hook for this view, then finishes the host activity.
	 */
	final void sendBugReport() {
		MailUtils.beforeFinish(getMessageView());
		getActivity().finish();
	}

	protected void fillSourceInfo(ErrorInfo info, String folder) {
		// Server details are filled in only for a non-empty folder that is not the combined inbox.
		boolean isRemote = !CollectionUtils.isEmpty(folder) && !MailUtils.isCombinedInbox(folder);
		if (!isRemote) {
			return;
		}

		ConnectionPolicies connectionPolicies = ServiceLocator.get(ConnectionPolicies.class);

		info.serverInfo = new ServerInfo();
		info.serverInfo.accountPreferences = AccountPreferences.get(folder);
		info.serverInfo.connection = connectionPolicies.get(folder);

		info.serverInfo.protocol = contentType;
		info.serverInfo.fileName = fileName;

		if (CollectionUtils.isEmpty(info.serverInfo.fileName) && MailUtils.isCombinedInbox(folder)) {
			info.serverInfo.fileName = "combined-inbox";
		}
	}

	private void showError(String message) {
		views.errorBar.setVisibility(View.VISIBLE);
		views.errorButton.setVisibility(View.GONE);
		views.errorButtonZone.setVisibility(View.GONE);
		views.errorText.setText(message);
	}

	/**
	 * The first decoding failure during a partial fetch retries with a full fetch. For example, a
	 * DecodingException with fullContentRequested false calls startRenderer(true). Any later
	 * failure shows the exception chain, or its toString when the chain is empty.
	 */
	protected void showLoadError(Exception error) {
		Track.it(error);
		if (Exceptions.containsType(error, DecodingException.class) && !fullContentRequested) {
			startRenderer(true);
		} else {
			String errorMessage = Exceptions.getErrorMessageChain((Throwable) error);
			if (CollectionUtils.isEmpty(errorMessage)) {
				errorMessage = error.toString();
			}
			views.errorBar.setVisibility(View.VISIBLE);
			views.errorButton.setVisibility(View.GONE);
			views.errorButtonZone.setVisibility(View.GONE);
			views.errorText.setText(errorMessage);
			// The report link is offered only for decoding errors, and only those are kept in
			// lastError.
			if (Exceptions.containsType(error, DecodingException.class)) {
				views.reportError.setVisibility(View.VISIBLE);
				lastError = error;
			} else {
				views.reportError.setVisibility(View.GONE);
			}
		}
	}

	final void showErrorDetails() {
		ErrorDetails report = errorDetails;
		if (report == null) {
			Toaster.showToast("No details for this error.");
		} else {
			ErrorDialog.show(getActivityContext(), report);
		}
	}

	/**
	 * For IMAP or POP3, the raw message is first saved as original.eml in the files storage, the
	 * V2 path or the legacy one. The report is then sent by ShowAttachmentTask. Other types send
	 * at once, with no file. This needs an account downloader.
	 */
	final void sendReport() {
		String serverSection = Texts.toPlain(ErrorReportFormatter.buildServerSection(lastError, contentType, fileName));
		String type = contentType;
		if (ProtocolTypes.isImap(type) || ProtocolTypes.isPop3(type)) {
			String path = MailUtils.isFilesV2() ? StoragePaths.getFilesV2Path("original.eml") : StoragePaths.getStoragePath("original.eml");
			File file = new File(path);
			Task task = MailTasks.saveAsEml(args.path, getUid(), messageNumber, MailUtils.toUri(file), file.getName());
			showProgressDialog();
			downloader.execute(task, new ShowAttachmentTask(this, serverSection, file));
			return;
		}
		ErrorReportFormatter.sendReport(getActivityContext(), "Bug report.", serverSection, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (isActivityDestroyed()) {
				return;
			}
			// Cancelled and post-destroy results are dropped. Every other result goes to each
			// handler that has already been created.
			if (resultCode == Activity.RESULT_CANCELED) {
				return;
			}

			if (moveHandler != null) {
				moveHandler.onActivityResult(requestCode, resultCode, data);
			}

			if (flagHandler != null) {
				flagHandler.onActivityResult(requestCode, resultCode, data);
			}

			if (deleteHandler != null) {
				deleteHandler.onActivityResult(requestCode, resultCode, data);
			}

			if (saveHandler != null) {
				saveHandler.onActivityResult(requestCode, resultCode, data);
			}

			if (printHandler != null) {
				printHandler.onActivityResult(requestCode, resultCode, data);
			}

			// Request code 1 matches the code given to stateSaver.init() in setUpContent().
			if (requestCode == 1) {
				stateSaver.onActivityResult(resultCode, data);
			}
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Activity result.");
		}
	}

	void setLoadingVisible(boolean visible) {
	}

	/**
	 * Tolerates a missing toolbar item, so a toolbar without arrows can still be updated.
	 */
	private void setViewEnabled(View view, boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The actions controller gets the first chance at every item; only unhandled items go to
		// the superclass.
		if (getActionsMenu().handleMenuItem(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The ids are distinct, so at most one branch runs for each action.
	 */
	protected void onActionSelected(int action) {
		if (action == R.id.previous) {
			showPrevious();
		}

		if (action == R.id.next) {
			showNext();
		}

		if (action == R.id.reply) {
			replyToMessage();
		}

		if (action == R.id.reply_all) {
			replyAllToMessage();
		}

		if (action == R.id.forward) {
			forwardMessage();
		}

		if (action == R.id.print) {
			printMessage();
		}

		if (action == R.id.save_on_sdcard) {
			saveAttachment();
		}

		if (action == R.id.show_images) {
			showImages();
		}

		if (action == R.id.full_screen) {
			showDetailsDialog(isMobileView);
		}

		// Flips mobile view and re-renders the loaded message; an IO failure while re-rendering is
		// only logged. The toolbar is then rebuilt, so its items match the new mode.
		if (action == R.id.mobile_view) {
			isMobileView = !isMobileView;
			try {
				messageStore.rerender(loadedMessage);
			} catch (IOException e) {
				Track.it(e);
			}
			setUpBottomToolbar(isLoaded);
		}

		if (action == R.id.load_full_content) {
			loadFullContent();
		}

		if (action == R.id.show_headers) {
			showHeaders();
		}
		if (action == R.id.select_text) {
			selectText();
		}
		if (action == R.id.subject_charset) {
			showSubjectCharset();
		}
	}

	private void subscribeEvents() {
		getFragmentHost().subscribe(eventSubscriber, new SpamReporterListener(this));
	}

	private void showSubjectCharset() {
		SubjectCharsetListener listener = new SubjectCharsetListener(this);
		Context context = getActivityContext();
		CharsetChooser.show(context, listener);
	}

	/**
	 * Decodes the subject again from the first Raw-Headers value using the chosen charset. If the
	 * header is missing, nothing changes. A header lookup failure is rethrown unchecked; later
	 * failures are only logged.
	 */
	protected void loadSubject(final CharsetOption model) {
		String[] rawHeaders;
		try {
			rawHeaders = loadedMessage.mimeMessage.getHeader("Raw-Headers");
		} catch (MessagingException e1) {
			throw new RuntimeException(e1);
		}
		if (!CollectionUtils.isNotEmpty(rawHeaders)) {
			return;
		}

		try {
			StringBufferInputStream is = new StringBufferInputStream(rawHeaders[0]);

			String subject = MimeHelper.getHeader(new InternetHeaders(is), "subject");

			String charset = model.charset;

			SubjectValue headerValues = SubjectValue.of(subject, charset);

			// After decoding, the view, the subject listener and the folder sync are updated in
			// turn, and applySubject then stores the change in the background.
			views.subject.setText(headerValues.displayValue);

			MailUtils.get(SubjectChangedListener.class).onSubjectChanged(fallbackUid, headerValues.displayValue);

			MailUtils.get(FolderSyncTask.class).refresh(args.email, args.path);

			applySubject(headerValues, charset);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Parses the loaded message's uid into an ItemKey and stores the new subject on a TaskRunner
	 * thread; the charset is not passed on.
	 */
	private void applySubject(SubjectValue model, String charset) {
		ItemKey itemKey = ItemKey.parse(loadedMessage.uid);

		TaskRunner.run(getClass(), new OpenAccountRunnable(this, itemKey, model));
	}

	private void showHeaders() {
		HeadersDialogs.show(getActivityContext(), buildHeadersText());
	}

	/**
	 * Without a MIME message the dialog is empty. Raw headers are preferred and parsed again from
	 * UTF-8 bytes. When they are absent, every header of the MIME message is listed. If parsing
	 * fails, the raw text is shown unformatted.
	 */
	private Spannable buildHeadersText() {
		if (loadedMessage.mimeMessage == null) {
			return new SpannableString("");
		}

		String[] rawHeaders;
		try {
			rawHeaders = loadedMessage.mimeMessage.getHeader("raw-headers");
		} catch (MessagingException e1) {
			throw new RuntimeException(e1);
		}

		List<Header> items;
		if (MailUtils.isEmpty((Object[]) rawHeaders)) {
			items = fetchHeaders();
		} else {
			try {
				items = MailUtils.toHeaderList(new InternetHeaders(new ByteArrayInputStream(rawHeaders[0].getBytes("utf-8"))));
			} catch (Exception e) {
				Track.it(e);
				return new SpannableString(rawHeaders[0]);
			}
		}

		return HeadersDialogs.format(items);
	}

	private List<Header> fetchHeaders() {
		try {
			return MailUtils.getAllHeaders(loadedMessage.mimeMessage);
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Emulates a shift key on the WebView to start text selection, and only once a message has
	 * been loaded.
	 */
	private void selectText() {
		if (loadedMessage != null) {
			TextViewMovements.emulateShift(views.webView);
		}
	}

	/**
	 * A null source means the loader has not reported yet, so the user sees the not-applicable
	 * message instead.
	 */
	final void moveSelected() {
		String path = getMessageSource();
		if (path == null) {
			showNotApplicable();
			return;
		}
		String[] uids = getCurrentUids();
		moveHandler.chooseFolder(uids);
	}

	final void deleteSelected() {
		String path = getMessageSource();
		if (path == null) {
			showNotApplicable();
			return;
		}
		String[] uids = getCurrentUids();
		// POP3 messages are moved to the trash folder through the folder chooser; other protocols
		// go through the archive picker.
		if (ProtocolTypes.isPop3(contentType)) {
			moveHandler.moveTo(uids, FolderNames.TRASH);
		} else {
			deleteHandler.start(uids);
		}
	}

	final void flagSelected() {
		String path = getMessageSource();
		if (path == null) {
			showNotApplicable();
			return;
		}
		flagHandler.start(getCurrentUids());
	}

	/**
	 * Marks the current message as ham through the spam reporter; removeLabels below marks it as
	 * spam.
	 */
	protected void addLabels() {
		threadActions.markHam(getCurrentUids());
	}

	protected void removeLabels() {
		threadActions.markSpam(getCurrentUids());
	}

	private String[] getCurrentUids() {
		return CollectionUtils.compact(new String[]{getUid()});
	}

	private void setSeen(boolean isSeen) {
		final String[] uids = getCurrentUids();
		messageOperations.markSeen(uids, isSeen, new SetSeenCallback(this, uids, isSeen));
	}

	/**
	 * Prefers the launch uid. Loads started without one, such as opened files or number-based
	 * navigation where showMessageAt passes null, use the uid the loader reported.
	 */
	final String getUid() {
		String uid = args.uid;
		if (uid == null) {
			uid = fallbackUid;
		}
		return uid;
	}

	void setFlagged(boolean isFlagged) {
		final String[] uids = getCurrentUids();
		messageOperations.markFlagged(uids, isFlagged, new SetFlagCallback(this, uids, isFlagged));
	}

	protected Fragment asFragment() {
		return this;
	}

	private void runMailAction(List<MessageSelection> items) {
		services.get(MessagesCallback.class).execute(args.email, args.path, items, args.groupByThread);
	}

	public void showMoveDialog(MoveTarget filter) {
		MoveDialog dialog = new MoveDialog(this, getActivityContext(), filter);
		dialog.show(Strings.moveConfirmTitle(), Strings.moveConfirmMessage());
	}

	/**
	 * The position and the count are captured before the asynchronous move, so DeleteCallback sees
	 * them as they were when the move started.
	 */
	private void moveToFolder(MoveTarget filter) {
		final String[] uids = getCurrentUids();
		final int currentNumber = messageNumber;
		final int totalCount = navigator.messageNo;
		messageOperations.move(uids, filter, new DeleteCallback(this, uids, currentNumber, totalCount));
	}

	/**
	 * Merges the text, html and attachments of a later load into the existing loadedMessage, which
	 * must already be set, then handles and renders it again. Because the object is the same, its
	 * attachments are not disposed.
	 */
	public void showLoadedMessage(MessageData message) {
		loadedMessage.text = message.text;
		loadedMessage.html = message.html;
		loadedMessage.attachments.addAll(message.attachments);
		handleLoadedMessage(loadedMessage, null);

		try {
			messageStore.render(loadedMessage);
		} catch (IOException e) {
			showLoadError(e);
		}

		// The crypto bar lists the four flags of an inline PGP response; without one it is hidden.
		if (message.inlineResponse != null) {
			String body = "";
			MSG_InlineResponse response = message.inlineResponse;
			body += "Encrypted: " + response.encrypted + "\n";
			body += "Decrypted: " + response.decrypted + "\n";
			body += "Signed: " + response.signed + "\n";
			body += "Verified: " + response.verified;
			views.cryptoInfo.setText(body);
		} else {
			CollectionUtils.hideViews(new View[]{views.cryptoBar});
		}
	}

	/**
	 * Installs a loaded message and rebuilds everything that depends on it: attachments, seen
	 * state, handlers, menu, toolbar and status bars. Any exception shows the error screen instead
	 * of propagating to the loader.
	 */
	public void handleLoadedMessage(final MessageData message, final MimeMessage mimeMessage) {
		try {
			hideProgressDialog();

			// Disposes the previous message's attachments only when a different object arrives.
			if (loadedMessage != null && loadedMessage != message) {
				disposeMessage(loadedMessage);
			}

			loadedMessage = message;
			isLoaded = true;
			// A missing charset defaults to utf-8, so later rendering always has one.
			if (message.charset == null) {
				message.charset = "utf-8";
			}
			assignAccountInfo(message.attachments, getMessageSource(), args.path, fallbackUid);

			messageParts = message.getInlineParts();

			List<Attachment2> el = CollectionUtils.newList();
			el.addAll(loadedMessage.getParts());
			el.addAll(loadedMessage.getInlineParts());
			stateSaver.setAttachments(el);

			showSizeInfo(message);

			verifyPgp(message);

			// Marks the message as seen through MessagesCallback, but only when the message has a
			// uid.
			if (message.uid != null) {
				String[] uids = new String[]{message.uid};
				MessageSelection item = new MessageSelection();
				item.name = "SetSeen";
				item.messageUids = uids;
				item.seen = true;
				performActions(item);
			}

			// Runs after onContent has set messageSource, so the type and the name now come from
			// the real source.
			setContentInfo(messageSource);

			MailboxOperations actions = new MailboxOperations(getMessageSource(), args.path, args.name, false, isOnlineMode());
			String contentType = getContentType(getMessageSource());
			FolderActionFlags headerActions = FolderActionFlags.create(getMessageSource(), args.path, contentType, isAttachment());
			getActionsMenu().setFlags(headerActions);

			// New handlers are made for each load. The archive picker uses messageOperations from
			// setUpContent, which stays null for attachments; the others use the fresh actions.
			moveHandler = new FolderChooser(this, getMessageSource(), actions, getEvents());
			flagHandler = new SpamFolderPicker(this, getMessageSource(), actions, getEvents());
			deleteHandler = new ArchiveFolderPicker(this, getMessageSource(), messageOperations, getEvents());
			threadActions = new SpamReporter(this, actions, getFragmentHost());

			viewState.start(this, getMessageSource(), getUid());
			saveHandler = new EmlSaver(this, getMessageSource(), args.path, getUid());

			viewState.setMessage(message);

			Track.me("Menu", "MessageFragment.customInvalidateOptionsMenu");
			getActivityAdapter().invalidateMenu();

			setUpBottomToolbar(isLoaded);

			(new MessageConverter()).convert(loadedMessage);

			// A message class other than IPM.Note, compared without regard to case, shows an
			// unsupported-item error over the rendered message.
			if ((loadedMessage.messageClass != null) && !StringHelper.equalsIgnoreCase(loadedMessage.messageClass, "IPM.Note")) {
				showError(Strings.translate(String.format("Sorry, items of %s class are not supported.", loadedMessage.messageClass)));
			}

			findBar.bind(loadedMessage);
			headerBar.bind(getUid());
			footerBar.bind(loadedMessage);
			setUpLinks();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "handle loaded message");
		}
	}

	/**
	 * Starts LoadMessageRunnable on a TaskRunner thread, makes the crypto info text clickable, and
	 * hides the crypto details button and status view.
	 */
	final void setUpLinks() {
		final MessageData message = loadedMessage;
		TaskRunner.run(getClass(), new LoadMessageRunnable(this, message));
		views.cryptoInfo.setMovementMethod(LinkMovementMethod.getInstance());
		CollectionUtils.hideViews(new View[]{views.cryptoDetailsButton});
		CollectionUtils.hideViews(new View[]{views.cryptoStatus});
	}

	/**
	 * True only when both markers of an armoured PGP message appear, or all three markers of a
	 * clear-signed message. A text with only the BEGIN PGP MESSAGE line gives false.
	 */
	private boolean isPgpMessage(MessageData message) {
		return (message.text != null) && ((StringHelper.contains(message.text, "-----BEGIN PGP MESSAGE-----") && StringHelper.contains(message.text, "-----END PGP MESSAGE-----")) || (StringHelper.contains(message.text, "-----BEGIN PGP SIGNED MESSAGE-----") && StringHelper.contains(message.text, "-----BEGIN PGP SIGNATURE-----") && StringHelper.contains(message.text, "-----END PGP SIGNATURE-----")));
	}

	/**
	 * Stamps each attachment with the folder source, the path and the uid, so later actions on it
	 * know where it came from.
	 */
	private void assignAccountInfo(List<Attachment2> list, String folder, String account, String uid) {
		for (Attachment2 item : list) {
			item.source = folder;
			item.path = account;
			item.uid = uid;
		}
	}

	private void verifyPgp(MessageData message) {
		pgpHandler.verify(message.messageKey, message.text);
	}

	/**
	 * A null message is ignored; otherwise each attachment is disposed.
	 */
	private void disposeMessage(MessageData message) {
		if (message != null) {
			for (Attachment2 item : message.attachments) {
				item.dispose();
			}
		}
	}

	/**
	 * Sends a "Cancel" selection that carries no uids.
	 */
	public void cancelAction() {
		MessageSelection selection = new MessageSelection();
		selection.name = "Cancel";
		performActions(selection);
	}

	private void saveAttachment() {
		saveHandler.save(loadedMessage.messageKey);
	}

	/**
	 * Allows the WebView to load images, hides the bar that offers this, and redraws the view.
	 */
	public void showImages() {
		WebImageBlocker.allowImages(views.webView);
		MailUtils.hideViews(new View[]{views.showImagesBar.bar});
		views.webView.invalidate();
	}

	private void runWithDialog(BackgroundTask task) {
		showProgressDialog();
		task.execute();
	}

	/**
	 * Each call creates a new dialog and keeps only that one in progressDialog.
	 */
	public void showProgressDialog() {
		progressDialog = new Dialog(getActivityContext());
		progressDialog.setTitle(Strings.pleaseWait());
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Local folders are skipped. If the content is already complete, a toast says so. Otherwise a
	 * full fetch starts, and its dialog is hidden when handleLoadedMessage runs.
	 */
	final void loadFullContent() {
		if (FolderNames.isLocal(args.path)) {
			return;
		}
		if (contentLoader.isFullyLoaded()) {
			Toaster.showToast(Strings.fullContentLoaded());
		} else {
			showProgressDialog();
			startRenderer(true);
		}
	}

	protected void reloadMessage() {
		runOnUi(new ReloadRunnable2(this));
	}

	private void printMessage() {
		printHandler.print(loadedMessage);
	}

	private String getMessageSource() {
		return messageSource;
	}

	/**
	 * Flushes pending cleanup on detach; runtime exceptions are logged, so detaching always
	 * completes.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			cleanupPending(getUid());
		} catch (RuntimeException e) {
			Track.it(e);
		}
	}

	/**
	 * Flushes the cleanup and then tells the host, through ChangedListener, that the view has
	 * changed.
	 */
	final void closeMessage() {
		cleanupPending(getUid());
		getFragmentHost().get(ChangedListener.class).onChanged();
	}

	/**
	 * Does nothing for an empty uid. Otherwise it marks the message as closed, runs the collected
	 * cleanup and starts a fresh list, so later processors register into an empty one.
	 */
	private void cleanupPending(String uid) {
		try {
			if (!CollectionUtils.isEmpty(uid)) {
				MailUtils.markClosed(uid);
				pendingCleanup.cleanup();
				pendingCleanup = new CleanupList();
			}
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Records the source and the uid that the loader found. messageSource and fallbackUid are the
	 * values getMessageSource and getUid rely on.
	 */
	@Override
	public void onContent(LoadResult content) {
		setContentInfo(content.source);
		messageSource = content.source;

		fallbackUid = content.uid;
	}

	public boolean isMessageLoaded() {
		return isLoaded;
	}

	@Override
	protected void finalize() throws Throwable {
		Track.me("Dev", "MessageFragment.finalize()");
		super.finalize();
	}

	/**
	 * Online mode depends only on the ForceOnlineMode launch flag.
	 */
	private boolean isOnlineMode() {
		return args.forceOnlineMode;
	}

	/**
	 * Only a Ham verdict that includes the current uid hides the spam bar; the uids are compared
	 * null-safely.
	 */
	void onSpamChecked(List<String> uids, SpamVerdict verdict) {
		if (verdict != SpamVerdict.Ham) {
			return;
		}

		for (String uid : uids) {
			if (CollectionUtils.equal((Object) getUid(), (Object) uid)) {
				views.spamBar.setVisibility(View.GONE);
			}
		}
	}

	public void invalidateWebView() {
		views.webView.invalidate();
	}

	public boolean isMobileViewEnabled() {
		return isMobileView;
	}

	private void showNotApplicable() {
		Dialogs.showMessage(getActivityContext(), Strings.translate("This action is not applicable to Sent messages shown in Inbox."));
	}

	protected void refreshMessage() {
		reportLoaded(loadedMessage);
	}

	protected void validateMessage() {
		validate();
	}

	/**
	 * The one-element arrays act as out-parameters for scanItems. Only the signed attachment goes
	 * on to the background runnable.
	 */
	public void onBarAction(SignatureEntry entry) {
		MessageData message = loadedMessage;

		final Attachment2[] encrypted = new Attachment2[1];
		final Attachment2[] signed = new Attachment2[1];
		final boolean[] isMime = new boolean[1];
		scanItems(message, encrypted, signed, isMime);

		TaskRunner.run(getClass(), new ShowDecryptResultRunnable(this, entry, signed));
	}

	protected void showException(Exception e) {
		MailUtils.showException(this, e);
	}

	/**
	 * If several attachments match, the last signed or encrypted one found wins. isMime becomes
	 * true when any attachment is PGP/MIME or S/MIME.
	 */
	private void scanItems(MessageData message, final Attachment2[] encrypted, final Attachment2[] signed, final boolean[] isMime) {
		for (Attachment2 item : message.attachments) {
			if (CryptoBridge.isSignedModel(item)) {
				signed[0] = item;
			}
			if (item.isEncrypted) {
				encrypted[0] = item;
			}
			if (ContentTypeChecks.isPgpMime(item.contentType)) {
				isMime[0] = true;
			}
			if (ContentTypeChecks.isSMime(item.contentType)) {
				isMime[0] = true;
			}
		}
	}

	/**
	 * A second call while a validation is already running only shows a status toast.
	 */
	private void validate() {
		if (isValidating) {
			showStatus(Strings.translate("Validating..."));
		} else {
			isValidating = true;
			TaskRunner.run(getClass(), new ValidateRunnable(this));
		}
	}

	/**
	 * The processor registers its cleanup in pendingCleanup. A failure clears isValidating, so
	 * validation can be started again.
	 */
	final void startSending() {
		try {
			showStatus(Strings.translate("Starting..."));
			CryptoProcessor sender = new CryptoProcessor(pendingCleanup);
			fillSendParams(sender);
			sender.process(loadedMessage.attachments, true);
			runOnUi(new StartSendingRunnable(this));
		} catch (Exception e) {
			isValidating = false;
			showLoadFailure(e);
		}
	}

	/**
	 * The sender is reduced to its bare address with InternetAddress; when parsing fails, the raw
	 * first from entry is used. The message must have at least one from entry.
	 */
	private void fillSendParams(CryptoProcessor processor) {
		String uid = getUid();
		Date sentDate = getSentDate();
		String from;
		try {
			from = new InternetAddress(loadedMessage.from[0]).getAddress();
		} catch (Exception e) {
			from = loadedMessage.from[0];
		}
		processor.setSource(args.email, args.path, args.forceOnlineMode, uid, sentDate, from);
	}

	/**
	 * Runs the toast directly when already on the UI thread; otherwise it posts it there.
	 */
	private void showStatus(final String text) {
		Runnable onUiThread = new ShowToastRunnable(this, text);
		if (MailUtils.isUiThread()) {
			onUiThread.run();
		} else {
			runOnUi(onUiThread);
		}
	}

	/**
	 * Uses the current time when the message has no date.
	 */
	private Date getSentDate() {
		return loadedMessage.date != null ? loadedMessage.date : DateUtils2.now();
	}

	private void reportLoaded(MessageData message) {
		TaskRunner.run(getClass(), new ShowDecryptResultRunnable2(this, message));
	}

	/**
	 * Decrypts on the calling thread through a DecryptProcessor, then posts either the reset or
	 * the error runnable to the UI thread.
	 */
	void startLoad(final MessageData message) {
		try {
			showStatus(Strings.translate("Starting..."));
			CryptoProcessor sender = new DecryptProcessor(this, pendingCleanup);
			fillSendParams(sender);
			sender.processMessage(message, true, true);
			runOnUi(new ResetDecryptRunnable(this));
		} catch (final Exception e) {
			runOnUi(new DecryptionErrorRunnable(this, e));
		}
	}

	/**
	 * Cancels the current toast before showing the error together with a log listener.
	 */
	private void showLoadFailure(Exception e) {
		toast.cancel();
		ListItemViews.showError(this, e, new LogListener(this));
	}

}
