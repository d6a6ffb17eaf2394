/*
 * Shows a single mail message inside a host activity and runs the actions taken on it. The message
 * comes from the arguments read into state: either an entry in an account folder, or a message
 * opened by a VIEW intent URI. loadMessageViews then builds the header toolbar and web view, the
 * list navigator and a MessageLoadTask. The loader reports back through onResult, which stores the
 * account email and fallback uid, and through onMessageLoaded, which keeps the message, builds the
 * folder pickers, menus and info bars, and marks it seen. Navigation hands an intent for another
 * position to the host's IntentListener.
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
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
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

import com.jalnetor.activity.FragmentHost;
import com.jalnetor.activity.UiHost;
import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.commons.EncodingItem;
import com.jalnetor.commons.ViewContainer;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.OverflowToolbar;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.DialogUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageInspector;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.view.NonLockingScrollView;
import com.elmelia.AppDirs;
import com.elmelia.ArgChecks;
import com.elmelia.ItemPickerDialog;
import com.elmelia.Task;
import com.elmelia.EventSource;
import com.elmelia.IconAttributes;
import com.elmelia.ItemKey;
import com.elmelia.LoadedMessage;
import com.elmelia.MailAction;
import com.elmelia.MdActivityBase;
import com.elmelia.ActionResultsListener;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.CleanupList;
import com.elmelia.SyncPolicy;
import com.elmelia.Strings;
import com.elmelia.TextViewHelper;
import com.elmelia.ToastHelper;
import com.elmelia.TrustedSendersCache;
import com.elmelia.ViewHelpers;
import com.elmelia.WebViewImages;
import com.elmelia.activity.menu.MessageMenuFlags;
import com.elmelia.activity.menu.MenuItemFactory;
import com.elmelia.activity.menu.MessageMenuPresenter;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messageactivity.drafts.DraftsController;
import com.elmelia.activity.messageactivity.loading.LoadRequest;
import com.elmelia.activity.messageactivity.loading.LoadResult;
import com.elmelia.activity.messageactivity.loading.MessageLoadTask;
import com.elmelia.activity.messageactivity.loading.MessageLoader;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessageSelection;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.activity.messageslist.SpamReporter;
import com.elmelia.activity.messageslist.MessageListController;
import com.elmelia.activity.messageslist.callbacks.CompletionListener;
import com.elmelia.activity.messageslist.callbacks.IntentListener;
import com.elmelia.activity.messageslist.callbacks.PositionListener;
import com.elmelia.deliverystatus.DeliveryStatusView;
import com.elmelia.cache.SubjectCache;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.dispositions.EncryptedPartView;
import com.elmelia.dispositions.SignatureDispositionsView;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.AccountUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.ContentTypes;
import com.elmelia.operations.AccountOperation;
import com.elmelia.operations.MessageMover;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOperations;
import com.elmelia.foldersel.ArchiveFolderPicker;
import com.elmelia.foldersel.FolderChooser;
import com.elmelia.foldersel.SpamFolderPicker;
import com.elmelia.models.MailboxOperations;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.parsing.MailUtils;
import com.elmelia.crypto.PgpProcessor;
import com.elmelia.pgp.SignatureStore;
import com.elmelia.tnef.TnefExtractor;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.errors.AccountInfo;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorFormatter;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.second.SimpleListener;
import com.elmelia.spam.SpamVerdict;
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
 * onDone, onError, onWarning and onFailureCleanup wrap their work in a runnable passed to runOnUi,
 * so view updates run on the UI thread whichever thread calls them.
 */
public class MessageFragment extends MdActivityBase implements MessageLoaderListener {
	/**
	 * Created in initialize; resetZoomLater uses it to post the delayed WebViewDestroyer after
	 * onDestroy.
	 */
	private Handler handler;

	/**
	 * Bus taken from the ServiceLocator. It is used to subscribe listeners and to reach the
	 * ActionResultsListener that applyPendingActions reports to.
	 */
	private EventBus fragmentServices;

	SignatureDispositionsView navBar;
	EncryptedPartView bottomBar;

	private OverflowToolbar bottomToolbar;

	/**
	 * Set to true in onMessageLoaded and passed to setupBottomToolbar, so the toolbar items match
	 * whether a message is shown.
	 */
	boolean messageLoaded;

	/**
	 * Read by showErrorDetails; while it is null, that method shows a short toast instead of a
	 * dialog.
	 */
	ErrorDetails errorDetails;

	private MessageMenuPresenter optionsMenu;

	/**
	 * Saved and restored across instance state; onActivityCreated compares it with the current
	 * split flag.
	 */
	private boolean isCreatedForSplit;
	/**
	 * Holds only the last error that had a DecodingException cause (see onDisplayError);
	 * sendBugReport formats it into the report.
	 */
	private Exception lastError;
	/**
	 * Latches to true once a load runs with customCharset. After that a decoding error is shown
	 * instead of triggering another retry.
	 */
	private boolean decodeErrorShown;

	/**
	 * Inline attachments of the current message, replaced on each onMessageLoaded.
	 */
	List<Attachment2> messageParts;

	private SpamReporter threadActions;
	private MessageListColors colorScheme;
	private boolean mobileView;
	private MessageListStore messagesList;
	private IconAttributes menuHelper;
	private DeliveryStatusView topBar;
	private com.elmelia.am.bars.MailingListBar mailingListBar;
	/**
	 * Account email reported by onResult. moveToFolder, deleteMessages and reportSpam refuse to
	 * run while it is null.
	 */
	private String emailAddress;
	/**
	 * Uid reported by onResult. getCurrentUid falls back on it when no Uid argument was passed.
	 */
	private String defaultUid;

	/**
	 * When it reports hasSwipe, its snapshot is reused as the navigator instead of building a new
	 * list controller.
	 */
	private MessagesListState reusedState;

	Toast toast;
	/**
	 * Guard so startFullDownload starts only one run. exportMessage resets it to false on failure
	 * so the user can retry.
	 */
	boolean downloadStarted;
	/** The fragment was restored in another process than the one that saved it. */
	boolean processKilled;

	private DraftsController bodyRenderer = new DraftsController();

	public String mimeType;
	public String encoding;
	public boolean visible;
	/**
	 * One-based position of this message in the list, first taken from the MsgNo argument. goNext,
	 * goPrevious and updateNavButtons read it, and updateNavButtons may clamp it.
	 */
	private int messageNo;
	private FolderChooser mover;
	private SpamFolderPicker spamReporter;
	private ArchiveFolderPicker deleter;
	private EventBus2 eventBus = new EventBus2();
	private MessageListController threadLoader;
	private LoadedMessage message;
	/**
	 * Set by readArguments to AttachedMailView for a URI, DatabaseMailView for a folder path
	 * starting with "local:", and RemoteMailView otherwise.
	 */
	private MailViewType viewMode = MailViewType.Unknown;
	/**
	 * Argument holder whose field names do not follow the argument keys. sender holds the folder
	 * path, body the message uid, mode the message position, position the message count,
	 * requestCode the size, recipients the name, and isEnabled the force-online flag.
	 */
	final MessageArgs state = new MessageArgs();
	final MessageViews views = new MessageViews();

	/**
	 * Replaced on every startLoader call; requestFullLoad asks it whether a load is still running.
	 */
	private MessageLoader loadPolicy;
	private MessageViewBinder webLoader;

	/**
	 * Left null for a message opened by URI; the flag, seen and fetch calls go through it.
	 */
	private MailboxOperations messageStore;
	/**
	 * Its folderId serves as the message count for navigation. A requestId of 0 disables both
	 * previous and next. startLoader passes its callback as the request's account.
	 */
	private MessageSelection navigator;

	/**
	 * Each showProgressDialog call stores a new dialog here; hideProgressDialog dismisses only the
	 * one stored last.
	 */
	private Dialog progressDialog;
	private AccountOperation downloader;
	private EmlExporter saveHandler;
	private PrintHelper printer;
	private KeywordsController keywordsController;

	/**
	 * Attachment state helper. It takes part in instance-state save and restore, receives results
	 * for request code 1, and is given the attachment list after each load.
	 */
	private AttachmentController stateManager = new AttachmentController();

	/**
	 * Passed to each PgpProcessor. releaseFolder empties it and swaps in a new list, so later
	 * processors start from an empty one.
	 */
	private CleanupList cleaner = new CleanupList();

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	public MessageFragment() {
		InstanceTracker.track(this);
	}

	/**
	 * Builds the intent for MessageActivity, whose extras readArguments reads back under the same
	 * keys. email must not be empty and folder must not be null, or ArgChecks rejects them.
	 * Parameter names do not match the keys they fill: from goes to Uid, position to ThreadId,
	 * isLoading to AllowUpDown, uri to Name, sortByDate to IsFlagged, messageNo to Size and
	 * messagePosition to MsgNo.
	 */
	public static Intent createIntent(Context context, int accountId, String email, String folder, boolean sortByThread, int position, boolean isLoading, String uri,
						   String from, boolean sortByDate, int messageNo, String[] highlights, int messagePosition, int messagesCount, boolean isEnabled) {
		ArgChecks.notEmpty(email);
		ArgChecks.notNull(folder);

		Intent i = new Intent(context, MessageActivity.class);

		i.putExtra("Uid", from);
		i.putExtra("Email", email);
		i.putExtra("Path", folder);
		i.putExtra("GroupByThread", sortByThread);
		i.putExtra("ThreadId", position);
		i.putExtra("AllowUpDown", isLoading);
		i.putExtra("MsgNo", messagePosition);
		i.putExtra("MessagesCount", messagesCount);
		i.putExtra("Name", uri);
		i.putExtra("IsFlagged", sortByDate);
		i.putExtra("Size", messageNo);
		i.putExtra("HighlightTerms", highlights);
		i.putExtra("ForceOnlineMode", isEnabled);

		Track.it("start, Msgno = " + messagePosition, "Next");

		return i;
	}

	/**
	 * Stores the process id so a restore can tell, by comparing pids, whether it runs in a new
	 * process. It also stores the split flag.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("IsCreatedForSplit", isCreatedForSplit);
		outState.putInt("Pid", android.os.Process.myPid());
		stateManager.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.message_viewer_v3, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * initialize must run before loadMessageViews, because it fills state from the arguments that
	 * the views, loader and menus read.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		reusedState = ViewHelpers.getMessagesController(this);

		menuHelper = new IconAttributes(getActivityContext());

		messagesList = MessageListStore.get(getActivityContext());
		colorScheme = messagesList.colors;
		Preferences preferences = Preferences.load();
		mobileView = preferences.isMobileView;

		Track.me("Menu", "MessageFragment.setHasOptionsMenu");
		setHasOptionsMenu(true);

		Track.me("Menu", "MessageFragment.initialize");
		initialize(savedInstanceState);

		// The split flag is taken from the light-theme check. A fresh fragment records it; a
		// restored one reads back the value it saved.
		boolean splitView = CommonHelper.isThemeLight();

		if (savedInstanceState == null) {
			if (splitView) {
				isCreatedForSplit = true;
			}
		} else {
			isCreatedForSplit = savedInstanceState.getBoolean("IsCreatedForSplit");
			// The saved pid differs from the current one when the process was recreated between
			// saving and restoring; processKilled records that.
			processKilled = savedInstanceState.getInt("Pid") != android.os.Process.myPid();
		}

		if (savedInstanceState != null) {
			// A restored fragment that was not created for split view, while the split flag is now
			// set, closes its message. Attachment state is restored either way.
			boolean googleBug = !isCreatedForSplit;
			if (splitView && googleBug) {
				closeMessage();
			}
			stateManager.onCreate(savedInstanceState);
		}
		loadMessageViews();
	}

	/**
	 * Built lazily from account, folder and force-online state, so it must not be called before
	 * readArguments has run.
	 */
	public MessageMenuPresenter getOptionsMenu() {
		if (optionsMenu == null) {
			optionsMenu = new MessageMenuPresenter(this, state.subject, state.sender, state.isEnabled);
		}
		return optionsMenu;
	}

	/**
	 * A failure here shows the error screen and closes the message, so loadMessageViews still runs
	 * afterwards on partial state.
	 */
	private void initialize(Bundle savedInstanceState) {
		try {
			handler = new Handler();

			fragmentServices = ServiceLocator.get(EventBus.class);

			keywordsController = ServiceLocator.get(KeywordsController.class);

			readArguments();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Create message view screen.");
			closeMessage();
		}
	}

	/**
	 * Order matters here. initViews must come before MessageViewBinder, which takes views. The
	 * binder must exist before setViewerVisible and updateLoaderState. navigator must be set
	 * before startLoader reads its callback. The bars need views.bodyWebView to exist.
	 */
	public void loadMessageViews() {
		try {
			// state.subject holds the account email and is null for a message opened by URI, which
			// then has no AccountOperation.
			if (state.subject != null) {
				downloader = new AccountOperation(state.subject);
			}

			updateContentTypes(state.subject);

			initViews();

			webLoader = new MessageViewBinder(this, views, state.paths);

			setViewerVisible(state.isReply);
			updateLoaderState(false);

			stateManager.init(this, 1);

			registerListeners();

			messageNo = state.mode;

			// Only a message from an account folder gets a mailbox; a URI-opened message has none.
			if (!hasAttachedUri()) {
				messageStore = new MailboxOperations(state.subject, state.sender, state.recipients, false, isForceOnline());
			}
			printer = new PrintHelper(this);
		
			if (reusedState != null && reusedState.hasSwipe) {
				navigator = reusedState.snapshot;
			} else {
				navigator = new MessageSelection();
				if (downloader != null) {
					threadLoader = new MessageListController(state.subject, state.sender, state.isLoading, state.selectedPosition, navigator, downloader, isForceOnline(), getEvents());
					// With an account, the list controller loads the folder's list into navigator.
					// Without one, the count comes from the MessagesCount slot.
					threadLoader.refresh();
				} else {
					navigator.folderId = state.position;
					navigator.requestId = 1;
				}
			}
			
			startLoader(false);

			WebViewImages.applyImagePreference(views.bodyWebView);
			
            // The stored percentage is mapped onto one of WebView's fixed text sizes.
            WebSettings.TextSize textSize = TextSizes.textSizeFromPercent(Preferences.load().messageTextSize);
            views.bodyWebView.getSettings().setTextSize(textSize);
            
            // The four info bars share one container and the body web view; onMessageLoaded binds
            // the message to each of them.
            topBar = new DeliveryStatusView(this, R.id.bars_container, views.bodyWebView);
            navBar = new SignatureDispositionsView(this, R.id.bars_container, views.bodyWebView);
            bottomBar = new EncryptedPartView(this, R.id.bars_container, views.bodyWebView);
            mailingListBar = new com.elmelia.am.bars.MailingListBar(this, R.id.bars_container, views.bodyWebView);

			setupBottomToolbar(messageLoaded);
			
		} catch (Exception e) {
			ErrorActivity.show(getActivityContext(), e);
			closeMessage();
		}
	}

	/**
	 * Clears the previous toolbar before building a new one. Items depend on messageLoaded,
	 * message and mobileView, so this runs again after a load and after the mobile-view toggle. It
	 * finishes by resetting the navigation buttons.
	 */
	private void setupBottomToolbar(boolean messageLoaded) {
		if (bottomToolbar != null) {
			bottomToolbar.clear();
		}

		bottomToolbar = new OverflowToolbar(getActivity(), R.id.bottom_toolbar);
		bottomToolbar.setListener(new MessageFragmentCallback(this));

		Context context = getActivityContext();
		MenuItemFactory menuItemFactory = new MenuItemFactory();
		List<MenuItem2> items = menuItemFactory.create(context, messageLoaded, message, mobileView);
		OverflowPopup.addItems(bottomToolbar, items);

		updateNavButtons();
	}

	/**
	 * Hides the error bar and starts a new load from the current state. A new MessageLoader and
	 * MessageLoadTask are built on each call. A customCharset load also latches decodeErrorShown.
	 */
	void startLoader(boolean customCharset) {
		views.bodyContainer.setVisibility(View.GONE);
		decodeErrorShown = decodeErrorShown || customCharset;

		LoadRequest request = new LoadRequest();
		request.messageId = state.subject;
		request.uid = state.mode;
		request.accountEmail = state.sender;
		request.isRemote = state.isLoading;
		request.msgNo = state.selectedPosition;
		request.folder = state.body;
		request.uri = state.uri;
		request.hasBody = customCharset;
		request.isEncrypted = isForceOnline();
		request.account = navigator.callback;
		loadPolicy = new MessageLoader(getFragmentHost(), this, webLoader);
		messageLoader = new MessageLoadTask(loadPolicy, request);
		messageLoader.load();
	}

	public boolean hasAttachedUri() {
		return state.uri != null;
	}

	/**
	 * Shows the larger of the loaded size and the Size argument. For example, 2048 loaded against
	 * -1 shows 2048. The label is visible only for a partial message.
	 */
	private void updateSizeLabel(LoadedMessage message) {
		int value = Math.max(message.size, state.requestCode);
		
        String label;
        label = String.format(Strings.sizeFormat(), CommonHelper.formatSize(value));

        views.subjectView.setVisibility(message.isPartial ? View.VISIBLE : View.GONE);
		views.subjectView.setText(label);
	}

	private void updateLoaderState(boolean finished) {
		webLoader.showSize(state.requestCode, finished);
	}

	private void updateContentTypes(String account) {
		mimeType = getMimeType(account);
		encoding = getEncoding(account);
	}

	/**
	 * Despite its name, the value is the account protocol, which Protocols.isImap and isPop3 test
	 * elsewhere. A URI-opened message always gets "message/rfc822".
	 */
	private String getMimeType(String account) {
		if (viewMode == MailViewType.AttachedMailView) {
			return "message/rfc822";
		} else {
			return AccountUtils.getProtocol(account);
		}
	}

	/**
	 * Holds the account's domain, or "n/a" for a URI-opened message; fillRuleInfo copies it into
	 * the error context.
	 */
	private String getEncoding(String account) {
		if (viewMode == MailViewType.AttachedMailView) {
			return "n/a";
		} else {
			return TextUtils2.getDomain(account);
		}
	}

	/**
	 * Every subscription passes the same eventBus object, whether it goes through the host, the
	 * events source or the service bus.
	 */
	private void registerListeners() {
		FragmentHost activity = getFragmentHost();
		EventSource eventSource = getEvents();

		activity.subscribe(eventBus, new MessageDoneListener(this));
		activity.subscribe(eventBus, new StartDownloadListener(this));
		eventSource.subscribe(eventBus, new MessagesListListener(this));
		fragmentServices.subscribe(eventBus, new AccountChangeListener(this));
		fragmentServices.subscribe(eventBus, new EmbeddedUriResolver(this));
		getEvents().subscribe(eventBus, new SpamListener(this));
		getEvents().subscribe(eventBus, new MessageListListener(this));
		fragmentServices.subscribe(eventBus, new FragmentClassListener(this));
		getFragmentHost().subscribe(eventBus, new AttachmentsListener(this));
		getFragmentHost().subscribe(eventBus, new MessageListListener2(this));

		stateManager.registerEvents();

		getFragmentHost().subscribe(eventBus, new MessageActionListener(this));
		getFragmentHost().subscribe(eventBus, new MessageLoadedListener(this));

		registerMenuListener();
	}

	/**
	 * Volume-key navigation follows the same bounds as the toolbar buttons, because it checks
	 * whether the next button is enabled.
	 */
	protected void navigateNextByVolume() {
		if (CommonHelper.isSupported() && Preferences.peek().navigateUsingVolume && isNextEnabled()) {
			goNext();
		}
	}

	protected void navigatePreviousByVolume() {
		if (CommonHelper.isSupported() && Preferences.peek().navigateUsingVolume && isPreviousEnabled()) {
			goPrevious();
		}
	}

	/**
	 * Does nothing until a message is loaded; otherwise it closes the view when the shown uid is
	 * among those removed.
	 */
	void closeIfRemoved(List<String> removedUids) {
		String uid = null;
		if (message == null) {
			return;
		} else
			uid = message.uid;

		if (removedUids.contains(uid)) {
			closeMessage();
		}
	}

	/**
	 * True only while visible and given an empty uid array.
	 */
	protected boolean isReadyFor(String[] uids) {
		return isVisible() && uids.length == 0;
	}

	protected MessageFragment getFragment() {
		return this;
	}

	/**
	 * Queues a Move action for the given uids, then leaves the message view.
	 */
	protected void moveMessages(String[] uids) {
		MailAction action = new MailAction();
		action.type = "Move";
		action.uids = uids;
		applyActions(action);

		closeMessage();
	}

	/**
	 * findItemView may return null for an item not on the toolbar; setViewEnabled skips null
	 * views.
	 */
	void updateNavButtons() {
		View prev = bottomToolbar.findItemView(R.id.previous);
		View next = bottomToolbar.findItemView(R.id.next);

		// Recomputed on every call: true unless the message came from a URI. This overrides the
		// AllowUpDown argument read earlier.
		state.isLocal = true;
		if (state.uri != null) {
			state.isLocal = false;
		}

		if (state.isLocal) {
			if (navigator.requestId == 0) {
				setViewEnabled(next, false);
				setViewEnabled(prev, false);
			} else {
				setViewEnabled(next, true);
				setViewEnabled(prev, true);

				if (isLocalMessage()) {
					// the list shrinks after a message is viewed, so "next" stays at the same position
					if (messageNo > navigator.folderId) {
						setViewEnabled(next, false);
					}

					if (messageNo == 1) {
						setViewEnabled(prev, false);
					}
				} else {
					// Clamps the position to the list size. For example, with a count of 10, a
					// messageNo of 12 becomes 10 and disables next; a messageNo of 1 disables
					// previous.
					if (messageNo > navigator.folderId) {
						messageNo = navigator.folderId;
					}
					if (messageNo == navigator.folderId) {
						setViewEnabled(next, false);
					}
					if (messageNo == 1) {
						setViewEnabled(prev, false);
					}
				}
			}
		} else {
			setViewEnabled(next, false);
			setViewEnabled(prev, false);
		}
	}

	private boolean isNextEnabled() {
		return bottomToolbar.findItemView(R.id.next).isEnabled();
	}

	private boolean isPreviousEnabled() {
		return bottomToolbar.findItemView(R.id.previous).isEnabled();
	}

	/**
	 * A VIEW action means the message was opened from a URI: the Data parcelable and its size are
	 * stored. Any other action reads the account, folder and list keys written by createIntent.
	 */
	private void readArguments() {
		Bundle intent = getArguments();
		String action = intent.getString("Action");

		state.isEnabled = intent.getBoolean("ForceOnlineMode", false);

		if ("android.intent.action.VIEW".equals(action)) {
			viewMode = MailViewType.AttachedMailView;

			state.uri = (Uri) intent.getParcelable("Data");
			state.requestCode = (int) UriUtils.getSize(state.uri);
		} else {
			state.subject = intent.getString("Email");
			state.sender = intent.getString("Path");
			state.isLoading = intent.getBoolean("GroupByThread", state.isLoading);
			state.selectedPosition = intent.getInt("ThreadId", -1);
			state.isLocal = intent.getBoolean("AllowUpDown", state.isLocal);
			state.recipients = intent.getString("Name");
			state.body = intent.getString("Uid");
			state.mode = intent.getInt("MsgNo", -1);
			state.position = intent.getInt("MessagesCount", -1);
			state.isReply = intent.getBoolean("IsFlagged", state.isReply);
			state.requestCode = intent.getInt("Size", -1);
			state.paths = intent.getStringArray("HighlightTerms");

			// A folder path starting with "local:" is shown from the database; any other path
			// counts as remote.
			if (state.sender.startsWith("local:")) {
				viewMode = MailViewType.DatabaseMailView;
			} else {
				viewMode = MailViewType.RemoteMailView;
			}
		}

		assert viewMode != MailViewType.Unknown;
		assert state.requestCode != 0;
	}

	/**
	 * View field names do not follow the ids. bodyContainer is the error bar, dateLabel its text,
	 * sizeLabel its report link, and menuButton and headerView its button and button zone.
	 */
	private void initViews() {
		Context context = getActivityContext();

		views.subjectView = (TextView) findViewById(R.id.preview);
		views.bodyContainer = findViewById(R.id.error_bar);
		views.dateLabel = (TextView) findViewById(R.id.error_text);
		views.sizeLabel = (TextView) findViewById(R.id.report_error);
		views.menuButton = (ImageButton) CollectionUtils.findView(this, R.id.error_button);
		views.headerView = findViewById(R.id.error_button_zone);
		views.spamView1 = CollectionUtils.findView(this, R.id.spam_bar);
		views.spamView2 = CollectionUtils.findView(views.spamView1, R.id.details_button);
		views.spamLabel = (TextView) CollectionUtils.findView(views.spamView1, R.id.info);
		views.footerView = CollectionUtils.findView(this, R.id.viewer_crypto_bar);
		views.toLabel = (TextView) CollectionUtils.findView(views.footerView, R.id.info);
		views.ccLabel = (TextView) CollectionUtils.findView(views.footerView, R.id.status);
		views.bccView = CollectionUtils.findView(views.footerView, R.id.details_button);
		views.headerRow = (LinearLayout) findViewById(R.id.web_container);

		View webToolbar;
		// On SDK 19 and later, the header row is rebuilt as a NonLockingScrollView holding a
		// vertical layout with the toolbar above a MyWebView. Layout params are cast only after
		// addView, which gives each child its parent's default params type.
		if (AppVersion.getSdkVersion() >= 19) {
			ViewGroup parent = views.headerRow;
			parent.removeAllViews();

			NonLockingScrollView container = new NonLockingScrollView(context);
			parent.addView(container);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) CollectionUtils.cast(container.getLayoutParams());
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.weight = 1;

			LinearLayout verticalHack = new LinearLayout(context);
			container.addView(verticalHack);
			verticalHack.setOrientation(LinearLayout.VERTICAL);

			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) CollectionUtils.cast(verticalHack.getLayoutParams());
			lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;

			webToolbar = View.inflate(context, R.layout.message_viewer_web_toolbar_v3, null);
			verticalHack.addView(webToolbar);

			LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) CollectionUtils.cast(webToolbar.getLayoutParams());
			lp3.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			// The web view gets the scroll view and the toolbar, so its height at least fills what
			// the toolbar leaves visible.
			WebView webView = new MessageFragment$MyWebView(context, container, webToolbar);
			verticalHack.addView(webView);

			LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) CollectionUtils.cast(webView.getLayoutParams());
			lp4.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp4.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			container.setup();

			views.bodyWebView = webView;
		} else {
			// On older SDKs, the title-bar web view carries the toolbar as an embedded title bar
			// instead of a separate scroll view.
			TitleBarWebView webView = TitleBarWebView.getInstance(context);
			webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			views.headerRow.addView(webView);

			webToolbar = View.inflate(context, R.layout.message_viewer_web_toolbar_v3, null);
			webView.setEmbeddedTitleBarCompat(webToolbar);

			views.bodyWebView = webView;
		}

		CommonHelper.enableContextMenu(views.bodyWebView);

		// Both branches inflate the same toolbar layout, so these lookups work for either kind of
		// web view.
		views.toolbarView = CollectionUtils.findView(webToolbar, R.id.panelA);
		views.progressBar = (ProgressBar) CollectionUtils.findView(webToolbar, R.id.progress_bar);
		views.expandButton = CollectionUtils.findView(webToolbar, R.id.line1);
		views.collapseButton = CollectionUtils.findView(webToolbar, R.id.line2);
		views.summaryView = (TextView) CollectionUtils.findView(webToolbar, R.id.subject);
		views.fromView = (TextView) CollectionUtils.findView(webToolbar, R.id.sender);
		views.ccRow = (LinearLayout) CollectionUtils.findView(webToolbar, R.id.senders_list);
		views.dateView = (TextView) CollectionUtils.findView(webToolbar, R.id.date);
		views.expandToggle = (TextView) CollectionUtils.findView(webToolbar, R.id.receivers_string);
		views.toRow = (LinearLayout) CollectionUtils.findView(webToolbar, R.id.receivers_list);
		views.priorityIcon = (ImageView) CollectionUtils.findView(webToolbar, R.id.flag);
		views.attachmentIcon = (ImageView) CollectionUtils.findView(webToolbar, R.id.answered);
		views.importanceIcon = (ImageView) CollectionUtils.findView(webToolbar, R.id.importance);
		views.contactPhoto = (ImageView) CollectionUtils.findView(webToolbar, R.id.paper_clip);
		views.starIcon = CollectionUtils.findView(webToolbar, R.id.headers);
		views.attachmentsList = new MessageShowImagesBar(this, new ViewContainer(webToolbar));

		views.starIcon.setBackgroundColor(colorScheme.headerBackground);
		views.attachmentsList.bar.setBackgroundColor(colorScheme.barBackground);
		views.attachmentsList.text.setTextColor(colorScheme.barText);
		DensityUtils.applyTextSize(views.fromView, colorScheme.senderTextSize);
		DensityUtils.applyTextSize(views.summaryView, colorScheme.subjectTextSize);
		DensityUtils.applyTextSize(views.dateView, colorScheme.dateTextSize);
		DensityUtils.applyTextSize(views.expandToggle, colorScheme.receiversTextSize);

		views.fromView.setTextColor(colorScheme.senderColor);
		views.summaryView.setTextColor(messagesList.getSubjectColor());
		views.dateView.setTextColor(colorScheme.dateColor);
		views.expandToggle.setTextColor(colorScheme.dateColor);

		// The show-images bar starts hidden; showImages hides it again after allowing images.
		views.attachmentsList.bar.setVisibility(View.GONE);

		// Clicking the report label runs MessageRefreshRunnable.
		CommonHelper.makeClickable(views.sizeLabel, new MessageRefreshRunnable(this));

		setMessageReady(false);

		initClickListeners();
	}

	/**
	 * The error-bar button and its surrounding zone share one click listener.
	 */
	private void initClickListeners() {
		MessageClickListener processor = new MessageClickListener(this);
		views.menuButton.setOnClickListener(processor);
		views.headerView.setOnClickListener(processor);

		views.contactPhoto.setOnClickListener(new MessageOptionsClickListener(this));
		views.subjectView.setOnClickListener(new MessageActionClickListener(this));
	}

	/**
	 * Adds the sender's address to the trusted senders cache, then shows images, which re-renders
	 * the message.
	 */
	protected void deleteMessage() {
		String address = getFromAddress();
		ServiceLocator.get(TrustedSendersCache.class).addTrusted(address);
		
		showImages();
	}

	/**
	 * Takes the first From entry, or null when there is none, and extracts the bare address.
	 */
	public String getFromAddress() {
		return AddressUtils.extractEmail(CollectionUtils.firstOrNull(message.from));
	}

	protected void onResumeState() {
		if (message != null) {
			stateManager.showSaveDialog();
		}
	}

	/**
	 * Does nothing when the context is gone. The flag passed is the current mobile-view state.
	 */
	private void showSecurityDialog(boolean isFullScreen) {
		Context context = getActivityContext();

		if (context!= null) {
			FullScreenDialog d = new FullScreenDialog(context, message, isFullScreen);
			d.show();
		}
	}

	/**
	 * When isLocalMessage is true, the viewed message drops out of the list, so the next message
	 * now sits at the same position.
	 */
	protected void goNext() {
		if (isLocalMessage()) {
			openMessageAt(messageNo);
		} else {
			openMessageAt(messageNo + 1);
		}
	}

	protected void goPrevious() {
		openMessageAt(messageNo - 1);
	}

	/**
	 * Releases the current message's folder data and clears its new-mail notification first. It
	 * then builds the intent and hands both the intent and the position to the host's listeners.
	 */
	void openMessageAt(int messageNo) {
		releaseFolder(getCurrentUid());
		clearNewMailNotification();

		Context context = getActivityContext();
		if (context == null) {
			Track.me("Warning", "Can't goto message %s, context is null.", messageNo);
			return;
		}

		Intent i = buildIntent(context, messageNo, -1, null, false, 0, isForceOnline());

		getEvents().getListener(IntentListener.class).onIntent(i);
		getEvents().getListener(PositionListener.class).onPosition(messageNo);
	}

	/**
	 * Passes a null Uid, so the new view falls back on the uid its loader reports. The thread id
	 * becomes -1 when grouping by thread. The message count comes from navigator.folderId.
	 */
	private Intent buildIntent(Context context, int messageNo, int requestCode, String body, boolean reply, int requestCode2, boolean isEnabled) {
		int selectedPosition = state.isLoading ? -1 : state.selectedPosition;
		Intent i = createIntent(context, requestCode, state.subject, state.sender, state.isLoading, selectedPosition, state.isLocal, state.recipients, body, reply,
				requestCode2, null, messageNo, navigator.folderId, isEnabled);
		return i;
	}

	private void clearNewMailNotification() {
		NewMailFacade.onMailsViewed(state.subject, state.sender);
	}

	void setViewerVisible(boolean isVisible) {
		webLoader.setAvatarVisible(isVisible);
	}

	/**
	 * Cancels the running load task and leaves the message view.
	 */
	protected void cancelLoading() {
		messageLoader.cancel();

		closeMessage();
	}

	/**
	 * Saves attachment state, cancels loading and releases temporary part URIs. The inner try
	 * keeps a failure in the web-view teardown to a log entry.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			stateManager.pushAttachments();

			if (messageLoader != null) {
				messageLoader.cancel();
			}

			if (message != null) {
				releaseParts(message);
			}

			try {
				if (views != null && views.bodyWebView != null) {
					resetZoomLater(views.bodyWebView);
				}
			} catch (Exception ex) {
				Track.it(ex);
			}
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Destroy message activity.");
		}
	}

	/**
	 * The delay is the zoom-controls timeout plus one second. For example, a 3000 ms timeout tears
	 * down after 4000 ms.
	 */
	private void resetZoomLater(WebView webView) {
		handler.postDelayed(new WebViewDestroyer(this, webView), ViewConfiguration.getZoomControlsTimeout() + 1000L);
	}

	void applyActions(MailAction... actions) {
		applyPendingActions(Arrays.asList(actions));
	}

	/**
	 * Action code 1 (reply) and code 2 (reply all) carry only inline attachments; code 3 (forward)
	 * carries all attachments.
	 */
	private void replyToMessage() {
		dispatchAction(1, message.getInlineAttachments());
	}

	private void replyAllToMessage() {
		dispatchAction(2, message.getInlineAttachments());
	}

	private void forwardMessage() {
		dispatchAction(3, message.attachments);
	}

	/**
	 * With no attachments, compose starts at once. Otherwise an AttachmentLoadTask loads them
	 * behind a progress dialog.
	 */
	private void dispatchAction(final int action, List<Attachment2> messageAttachments) {
		if (messageAttachments.size() == 0) {
			runAction(action, messageAttachments);
		} else {
			AttachmentLoadTask task = new AttachmentLoadTask(this, this, messageAttachments, action);
			runTask(task);
		}
	}

	/**
	 * Promotes the attachments and opens compose. Only forward (code 3) closes this view
	 * afterwards. Failures are logged and shown in an error dialog.
	 */
	final void runAction(int action, List<Attachment2> messageAttachments) {
		try {
			Attachment2.promoteAll(messageAttachments);
			MessageComposeLauncher.startCompose(action, getActivityContext(), message, messageAttachments, getEmailAddress(), state.sender, message.composeData);
			if (action == 3) {
				closeMessage();
			}
		} catch (Exception ex) {
			Track.it(ex);
			DialogUtils.showError(getActivityContext(), Strings.composeFailed() + " " + ExceptionUtils2.getMessage(ex));
		}
	}

	@Override
	public void onDone() {
		runOnUi(new ShowTextRunnable(this));
	}

	@Override
	public void onError(Exception ex) {
		runOnUi(new ShowErrorRunnable(this, ex));
	}

	@Override
	public void onWarning(Exception ex) {
		runOnUi(new ReportErrorRunnable(this, ex));
	}

	@Override
	public void onFailureCleanup(Exception ex) {
		runOnUi(new ShowSearchErrorRunnable(this, ex));
	}

	final void finishActivity() {
		MailUtils.runCleanupIndex(getFragment());

		getActivity().finish();
	}

	/**
	 * An empty folder name or the combined inbox leaves accountInfo unset. Otherwise it fills in
	 * the account's preferences, policy, protocol and domain.
	 */
	protected void fillRuleInfo(ErrorContext contactItem, String folder) {
		if (CollectionUtils.isNullOrEmpty(folder)) {
			return;
		}
		if (CommonHelper.isCombinedInbox(folder)) {
			return;
		}
		ConnectionManagementPolicies serviceLocator = ServiceLocator.get(ConnectionManagementPolicies.class);
		contactItem.accountInfo = new AccountInfo();
		contactItem.accountInfo.accountPreferences = AccountPreferences.load(folder);
		contactItem.accountInfo.rules = serviceLocator.getPolicy(folder);

		contactItem.accountInfo.protocol = mimeType;
		contactItem.accountInfo.domain = encoding;

		if (CollectionUtils.isNullOrEmpty(contactItem.accountInfo.domain) && CommonHelper.isCombinedInbox(folder)) {
			contactItem.accountInfo.domain = "combined-inbox";
		}
	}

	/**
	 * Shows the text on the error bar and hides the bar's button and button zone.
	 */
	void showError(String error) {
		views.bodyContainer.setVisibility(View.VISIBLE);
		views.menuButton.setVisibility(View.GONE);
		views.headerView.setVisibility(View.GONE);
		views.dateLabel.setText(error);
	}

	/**
	 * Trace: the first DecodingException calls startLoader(true), which sets decodeErrorShown; a
	 * second one shows the error. When that error is a decoding error, the report link becomes
	 * visible and the exception is kept for sendBugReport. Any other error hides the link. An
	 * empty message falls back on toString.
	 */
	protected void onDisplayError(final Exception ex) {
		Track.it(ex);
		hideProgressDialog();

		if (ExceptionUtils2.hasCause(ex, DecodingException.class) && !decodeErrorShown) {
			startLoader(true);
		} else {
			String s = ExceptionUtils2.getMessage(ex);
			if (CollectionUtils.isNullOrEmpty(s)) {
				s = ex.toString();
			}
			views.bodyContainer.setVisibility(View.VISIBLE);
			views.menuButton.setVisibility(View.GONE);
			views.headerView.setVisibility(View.GONE);
			views.dateLabel.setText(s);

			if (ExceptionUtils2.hasCause(ex, DecodingException.class)) {
				views.sizeLabel.setVisibility(View.VISIBLE);
				lastError = ex;
			} else {
				views.sizeLabel.setVisibility(View.GONE);
			}
		}
	}

	final void showErrorDetails() {
		ErrorDetails details = errorDetails;
		if (details == null) {
			ToastHelper.showShort("No details for this error.");
			return;
		}

		ErrorDialog.showError(getActivityContext(), details);
	}

	/**
	 * For POP3 or IMAP accounts, the current message is first saved as an .eml file in the
	 * external or internal app directory. BugReportCallback then gets the report body and that
	 * file. Other protocols email the report with no attachment.
	 */
	final void sendBugReport() {
		final String body = com.jalnetor.commons.utils.StringUtils.asString(ErrorFormatter.formatReport(lastError, mimeType, encoding));

		if (Protocols.isPop3(mimeType) || Protocols.isImap(mimeType)) {
			String attachment;
			if (CommonHelper.isDataDirPresent()) {
				attachment = AppDirs.externalFile("original.eml");
			} else {
				attachment = AppDirs.internalFile("original.eml");
			}
			final File file = new File(attachment);

			Task job = CommandFactory.saveAsEml(state.sender, getCurrentUid(), messageNo, CommonHelper.fileToUri(file), file.getName());
			showProgressDialog();
			downloader.execute(job, new BugReportCallback(this, body, file));
		} else {
			ErrorFormatter.sendReportEmail(getActivityContext(), "Bug report.", body, null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// A destroyed activity or a cancelled result is ignored. Otherwise every existing
			// helper receives the result, and request code 1 also goes to the attachment
			// controller.
			if (isActivityDestroyed() || resultCode == Activity.RESULT_CANCELED) {
				return;
			}

			if (mover != null) {
				mover.onResult(requestCode, resultCode, data);
			}
			if (spamReporter != null) {
				spamReporter.onResult(requestCode, resultCode, data);
			}
			if (deleter != null) {
				deleter.onResult(requestCode, resultCode, data);
			}
			if (saveHandler != null) {
				saveHandler.onActivityResult(requestCode, resultCode, data);
			}
			if (printer != null) {
				printer.onActivityResult(requestCode, resultCode, data);
			}

			if (requestCode == 1) {
				stateManager.onActivityResult(resultCode, data);
			}
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "Activity result.");
		}
	}

	void setMessageReady(boolean ready) {
	}

	private void setViewEnabled(View view, boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The message menu presenter gets the first chance; unhandled items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = getOptionsMenu().handleItemSelected(item);
		if (processed) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Separate if statements, not else-if. Each id matches a single branch, so one action runs per
	 * call.
	 */
	protected void onToolbarAction(int id) {
        if (id == R.id.previous) {
            goPrevious();
		}
        if (id == R.id.next) {
            goNext();
		}
        if (id == R.id.reply) {
            replyToMessage();
		}
        if (id == R.id.reply_all) {
            replyAllToMessage();
		}
        if (id == R.id.forward) {
            forwardMessage();
		}
        if (id == R.id.print) {
            printMessage();
		}
        if (id == R.id.save_on_sdcard) {
            saveToSdcard();
		}
        if (id == R.id.show_images) {
            showImages();
		}
        if (id == R.id.full_screen) {
            showSecurityDialog(mobileView);
		}
        if (id == R.id.mobile_view) {
            // Toggling mobile view re-renders the message and rebuilds the toolbar so the item
            // reflects the new mode.
            mobileView = !mobileView;
            try {
                webLoader.loadContent(message);
            } catch (IOException e) {
                Track.it(e);
            }
            setupBottomToolbar(messageLoaded);
        }
        if (id == R.id.load_full_content) {
            requestFullLoad();
		}
        if (id == R.id.show_headers) {
            showRawHeaders();
		}
        if (id == R.id.select_text) {
            selectText();
		}
        if (id == R.id.subject_charset) {
            showSubjectCharset();
		}
	}

	private void registerMenuListener() {
		getEvents().subscribe(eventBus, new MailActionsListener(this));
		getEvents().subscribe(eventBus, new MessageViewActions(this));
	}

	private void showSubjectCharset() {
		EditorListener callback = new EditorListener(this);

		ItemPickerDialog.showChooser(getActivityContext(), callback);
	}

	/**
	 * Re-decodes the subject from the stored Raw-Headers header with the charset the user picked.
	 * It shows the result, caches it under the fallback uid, notifies the refresher with account
	 * and folder, and logs it in the background. Without raw headers nothing changes. A failure to
	 * read the header is rethrown unchecked; later failures are only logged.
	 */
	protected void applySubject(EncodingItem holder) {
		String[] values;
		try {
			values = message.mimeMessage.getHeader("Raw-Headers");
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
		if (CollectionUtils.isEmptyArray(values)) {
			return;
		}

		try {
			StringBufferInputStream stream = new StringBufferInputStream(values[0]);
			InternetHeaders message = new InternetHeaders(stream);
			String subject = AppHelper.getHeaderValue(message, "subject");
			String charset = holder.charset;
			SubjectValue value = SubjectValue.of(subject, charset);

			views.summaryView.setText(value.displayValue);
			SubjectCache service = CommonHelper.getService(SubjectCache.class);
			service.put(defaultUid, value.displayValue);

			SimpleListener refresher = CommonHelper.getService(SimpleListener.class);
			refresher.onEvent(state.subject, state.sender);

			loadContactInfo(value, charset);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * The key is parsed from the message uid; LogSubjectRunnable gets it with the decoded subject
	 * and runs off the UI thread.
	 */
	private void loadContactInfo(SubjectValue value, String charset) {
		final ItemKey itemKey = ItemKey.parse(message.uid);

		BackgroundTasks.run(getClass(), new LogSubjectRunnable(this, itemKey, value));
	}

	private void showRawHeaders() {
		Spannable headers = buildRawHeaders();
		HeaderDialogs.showHeaders(getActivityContext(), headers);
	}

	/**
	 * No MimeMessage gives empty text. The stored raw-headers header is parsed so headers keep
	 * their original order; if parsing fails, the raw text is shown as is. Without raw headers,
	 * the list comes from the MimeMessage itself.
	 */
	private Spannable buildRawHeaders() {
		Spannable headers;
		if (message.mimeMessage == null) {
			headers = new SpannableString("");
		} else {
			String[] list;
			try {
				list = message.mimeMessage.getHeader("raw-headers");
			} catch (MessagingException e) {
				throw new RuntimeException(e);
			}
			List<Header> orderedHeaders;
			if (!CollectionUtils.isEmptyArray(list)) {
				try {
					orderedHeaders = CommonHelper.toHeaderList(new InternetHeaders(new ByteArrayInputStream(list[0].getBytes("utf-8"))));
				} catch (Exception e) {
					Track.it(e);
					return new SpannableString(list[0]);
				}
			} else {
				orderedHeaders = getHeaderList();
			}
			headers = HeaderDialogs.formatHeaders(orderedHeaders);
		}
		return headers;
	}

	private List<Header> getHeaderList() {
		List<Header> orderedHeaders;
		try {
			orderedHeaders = CommonHelper.getHeaders(message.mimeMessage);
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
		return orderedHeaders;
	}

	/**
	 * Ignored until a message is loaded.
	 */
	private void selectText() {
		if (message != null) {
			TextViewHelper.emulateShift(views.bodyWebView);
		}
	}

	/**
	 * mover is built in onMessageLoaded, and the email check stops the call before onResult has
	 * reported an account.
	 */
	final void moveToFolder() {
		if (getEmailAddress() == null) {
			showNoAddressError();
			return;
		}

		String[] uids = getCurrentUids();
		mover.chooseFolder(uids);
	}

	final void deleteMessages() {
		if (getEmailAddress() == null) {
			showNoAddressError();
			return;
		}

		String[] uids = getCurrentUids();
		// IMAP accounts delete by moving to the trash folder path; other protocols go through the
		// archive folder picker.
		if (Protocols.isImap(mimeType)) {
			mover.moveTo(uids, FolderNames.TRASH_FOLDER_PATH);
		} else {
			deleter.start(uids);
		}
	}

	final void reportSpam() {
		if (getEmailAddress() == null) {
			showNoAddressError();
			return;
		}

		spamReporter.start(getCurrentUids());
	}

	final void moveToJunk() {
		mover.moveTo(getCurrentUids(), "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	/**
	 * Move or copy between accounts: the open message goes to a folder picked in an account, as
	 * the list's mover takes its rows (the host activity hands the pick to it).
	 */
	final void moveToAccount(Runnable after, boolean copy) {
		String email = getEmailAddress();
		FolderOperations folder = new FolderOperations(email, state.sender, email, false, isForceOnline());
		new MessageMover((UiHost) getActivity(), email, folder, getFragmentHost())
				.delete(getCurrentUids(), after, true, copy);
	}

	/**
	 * Snooze: the open message leaves its folder until the delay picked (SendMessageHelper).
	 */
	final void snooze() {
		try {
			com.elmelia.tasks.SendMessageHelper.sendMessage(getActivity(), state.subject, state.sender, getCurrentUids());
		} catch (Exception e) {
			ErrorActivity.show(getActivityContext(), e);
		}
	}

	/**
	 * addTag marks the current message as ham through the spam reporter, and removeTag marks it as
	 * spam.
	 */
	protected void addTag() {
		threadActions.markHam(getCurrentUids());
	}

	protected void removeTag() {
		threadActions.markSpam(getCurrentUids());
	}

	/**
	 * Returns a one-element array, or an empty one when there is no current uid. For example, uid
	 * null gives {}.
	 */
	private String[] getCurrentUids() {
		String[] uids = { getCurrentUid() };
		uids = CollectionUtils.removeNulls(String.class, uids);
		return uids;
	}

	/**
	 * Sets or clears the flag on the current message; SetFlagCallback receives the same uids and
	 * value.
	 */
	void loadRemoteImages(boolean isLoaded) {
		String[] uids = getCurrentUids();
		messageStore.markFlagged(uids, isLoaded, new SetFlagCallback(this, uids, isLoaded));
	}

	/**
	 * The Uid argument wins; otherwise it uses the uid onResult reported, which may still be null
	 * before a load.
	 */
	final String getCurrentUid() {
		String uid = state.body;
		if (uid == null) {
			uid = defaultUid;
		}
		return uid;
	}

	/**
	 * Sets or clears the seen mark on the current message through the mailbox.
	 */
	void loadContent(boolean isFirst) {
		String[] uids = getCurrentUids();
		messageStore.markSeen(uids, isFirst, new SetSeenCallback(this, uids, isFirst));
	}

	protected Fragment asFragment() {
		return this;
	}

	/**
	 * Hands the actions to the ActionResultsListener with the account, folder and thread-grouping
	 * flag.
	 */
	private void applyPendingActions(List<MailAction> possibleActions) {
		fragmentServices.getListener(ActionResultsListener.class).onResults(state.subject, state.sender, possibleActions, state.isLoading);
	}

	public void showConfirm(final SyncPolicy item) {
		DisplayTask d = new DisplayTask(this, getActivityContext(), item);
		d.confirmThenRun(Strings.confirmTitle(), Strings.confirmMessage());
	}

	/**
	 * Position and count are captured at call time, so DeleteCallback sees the values from when
	 * the fetch began.
	 */
	void saveAttachment(final SyncPolicy item) {
		String[] id = getCurrentUids();
		final int position = messageNo;
		final int total = navigator.folderId;

		messageStore.fetchMessages(id, item, new DeleteCallback(this, id, position, total));
	}

	/**
	 * Merges the response's text, html and attachments into the shown message and reruns
	 * onMessageLoaded with that same object, so decode marks survive. It then re-renders and shows
	 * the PGP status lines, or hides the crypto bar when there is no inline response.
	 */
	public void showInlineResponse(LoadedMessage response) {
		message.text = response.text;
		message.html = response.html;
		message.attachments.addAll(response.attachments);

		onMessageLoaded(message, null);

		try {
			webLoader.accept(message);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response.inlineResponse != null) {
			MSG_InlineResponse pgp = response.inlineResponse;
			StringBuilder sb = new StringBuilder();
			sb.append("Encrypted: " + pgp.encrypted).append("\n");
			sb.append("Decrypted: " + pgp.decrypted).append("\n");
			sb.append("Signed: " + pgp.signed).append("\n");
			sb.append("Verified: " + pgp.verified);
			views.toLabel.setText(sb);
		} else {
			CollectionUtils.hide(views.footerView);
		}
	}

	/**
	 * Reads the account email and fallback uid that onResult stored. Pickers, menus and bars are
	 * rebuilt on every call. Any failure goes to the error screen.
	 */
	public void onMessageLoaded(LoadedMessage message, MimeMessage response) {
		try {
			hideProgressDialog();

			// A replaced message gives up its temporary part URIs before the new one takes its
			// place.
			if (this.message != null && this.message != message) {
				releaseParts(this.message);
			}
			// A message loaded anew (not the decoded parts merged into the shown one) may come with
			// parts a view decoded before: their decode marks go, so it offers its decode as the first time.
			if (message != this.message) {
				for (Attachment2 attachment : message.attachments) {
					// Only TNEF attachments keep a true ready mark. For example, a ready PDF part
					// becomes false while a ready TNEF part stays true.
					attachment.ready = attachment.ready && TnefExtractor.isTnefAttachment(attachment);
				}
			}

			this.message = message;
			messageLoaded = true;

			// A message without a charset is treated as utf-8 from here on.
			if (message.charset == null) {
				message.charset = "utf-8";
			}

			// Stamps each attachment with the account, folder and fallback uid so later attachment
			// actions know where it came from.
			setMessageOwner(message.attachments, getEmailAddress(), state.sender, defaultUid);

	        messageParts = message.getInlineAttachments();

	        List<Attachment2> attachments = CollectionUtils.newList();
	        attachments.addAll(this.message.getOtherAttachments());
	        attachments.addAll(this.message.getInlineAttachments());

	        stateManager.setAttachments(attachments);

	        updateSizeLabel(message);

			processMessage(message);

			// Queues a SetSeen action for the loaded uid; a message without a uid is not marked.
			if (message.uid != null) {
				String[] addresses = { message.uid };
				MailAction action = new MailAction();
				action.type = "SetSeen";
				action.uids = addresses;
				action.value = true;

				applyActions(action);
			}

			updateContentTypes(emailAddress);

			MailboxOperations source = new MailboxOperations(getEmailAddress(), state.sender, state.recipients, false, isForceOnline());

			String mimeType = getMimeType(getEmailAddress());
			MessageMenuFlags flags = MessageMenuFlags.forMessage(getEmailAddress(), state.sender, mimeType, hasAttachedUri());
			getOptionsMenu().setFlags(flags);
			mover = new FolderChooser(this, getEmailAddress(), source, getFragmentHost());
			spamReporter = new SpamFolderPicker(this, getEmailAddress(), source, getFragmentHost());
			deleter = new ArchiveFolderPicker(this, getEmailAddress(), source, getFragmentHost());
			threadActions = new SpamReporter(this, source, getEvents());
			bodyRenderer.start(this, getEmailAddress(), getCurrentUid());
			saveHandler = new EmlExporter(this, getEmailAddress(), state.sender, getCurrentUid());

			bodyRenderer.addDrafts(message);

			Track.me("Menu", "MessageFragment.customInvalidateOptionsMenu");
			getActivityAdapter().invalidateMenu();

			setupBottomToolbar(messageLoaded);

			new MessageInspector().inspect(this.message);

			// A message class other than IPM.Note (compared without case) shows the error bar, but
			// the bars are still bound below.
			if (this.message.messageClass != null && !StringUtils.equalsIgnoreCase(this.message.messageClass, "IPM.Note")) {
				showError(String.format(Strings.unsupportedMessageClass(), this.message.messageClass));
			}
			
			topBar.bind(this.message);
			navBar.setMessageKey(getCurrentUid());
			bottomBar.onMessageEvent(this.message);
			mailingListBar.onMessageChanged(this.message);

			enableLinks();
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivityContext(), e, "handle loaded message");
		}
	}

	/**
	 * FlagsUpdater gets a local snapshot of the message, so a later swap does not change what it
	 * works on. The crypto bar's links become clickable, and its status and details views are
	 * hidden.
	 */
	final void enableLinks() {
        final LoadedMessage message = this.message;
		BackgroundTasks.run(getClass(), new FlagsUpdater(this, message));

		views.toLabel.setMovementMethod(LinkMovementMethod.getInstance());
		CollectionUtils.hide(views.bccView);
		CollectionUtils.hide(views.ccLabel);
	}
	
	private boolean isPgpMessage(LoadedMessage message) {
		String c = message.text; 
		
		// Matches encrypted text by its begin and end markers, or signed text by its begin marker
		// together with the signature's begin and end markers.
		return c != null && (
			StringUtils.contains(c, "-----BEGIN PGP MESSAGE-----") && StringUtils.contains(c, "-----END PGP MESSAGE-----") ||
			StringUtils.contains(c, "-----BEGIN PGP SIGNED MESSAGE-----") && StringUtils.contains(c, "-----BEGIN PGP SIGNATURE-----") && StringUtils.contains(c, "-----END PGP SIGNATURE-----")
		);
	}

	private void setMessageOwner(List<Attachment2> attachments, String emailAddress, String path, String uid) {
		for (Attachment2 attachment : attachments) {
			attachment.ownerEmail = emailAddress;
			attachment.folderName = path;
			attachment.uid = uid;
		}
	}

	private void processMessage(LoadedMessage message) {
		keywordsController.processMessage(message.subject, message.text);
	}

	/**
	 * Null-tolerant; frees every attachment's temporary URI.
	 */
	private void releaseParts(LoadedMessage message) {
		if (message != null) {
			for (Attachment2 attachment : message.attachments) {
				attachment.releaseTemporalUri();
			}
		}
	}

	public void cancelDownload() {
		MailAction action = new MailAction();
		action.type = "Cancel";
		applyActions(action);
	}

	/**
	 * The subject is offered as the file name when asking where to save.
	 */
	private void saveToSdcard() {
		String text = message.subject;
		saveHandler.requestFileLocation(text);
	}

	/**
	 * Resumes sync, allows images, hides the images bar and re-renders the current message.
	 */
	public void showImages() {
		CommonHelper.setSyncSuspended(false);

		WebViewImages.allowImages(views.bodyWebView);

		CommonHelper.hideViews(views.attachmentsList.bar);

		try {
			webLoader.loadContent(message);
		} catch (IOException e) {
			Track.it(e);
		}
	}

	private void runTask(BackgroundTask task) {
		showProgressDialog();
		task.start();
	}

	/**
	 * A new dialog is created on each call; only the latest one can be dismissed through
	 * hideProgressDialog.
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
	 * Local folders are skipped and a running load only shows a toast. Otherwise the reload passes
	 * customCharset, which also stops a later decoding error from retrying.
	 */
	final void requestFullLoad() {
		if (FolderNames.isLocalFolder(state.sender)) {
			return;
		}

		if (loadPolicy.isLoading()) {
			showToast(Strings.alreadyLoading());
			return;
		}
		showProgressDialog();

		startLoader(true);
	}

	protected void reloadMessage() {
		runOnUi(new UpdateRunnable(this));
	}

	private void printMessage() {
		printer.print(message);
	}

	private String getEmailAddress() {
		return emailAddress;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			releaseFolder(getCurrentUid());
		} catch (RuntimeException e) {
			Track.it(e);
		}
	}

	/**
	 * Releases the current folder data, then tells the host that this view is finished.
	 */
	final void closeMessage() {
		releaseFolder(getCurrentUid());
		getEvents().getListener(CompletionListener.class).onCompleted();
	}

	/**
	 * A null or empty uid does nothing. Otherwise it drops the folder's entries and replaces the
	 * cleanup list after emptying it. Errors are only logged.
	 */
	private void releaseFolder(String body) {
		try {
			if (!CollectionUtils.isNullOrEmpty(body)) {
				CommonHelper.removeByFolder(body);

				cleaner.deleteAll();
				cleaner = new CleanupList();
			}
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * result.text becomes the account email used for protocol, domain and pickers; result.subject
	 * becomes the fallback uid.
	 */
	@Override
	public void onResult(LoadResult result) {
		updateContentTypes(result.text);
		emailAddress = result.text;
		defaultUid = result.subject;
	}

	public boolean isMessageLoaded() {
		return messageLoaded;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Track.me("Dev", "MessageFragment.finalize()");
		super.finalize();
	}

	private boolean isForceOnline() {
		return state.isEnabled;
	}

	private MessageLoadTask messageLoader;

	/**
	 * Hides the spam bar only for a Ham verdict whose uid list contains the current uid.
	 */
	void hideSpamBar(List<String> uids, SpamVerdict verdict) {
		if (verdict == SpamVerdict.Ham) {
			boolean youAreMarkedAsHam = false;
			for (String uid : uids) {
				if (CollectionUtils.areEqual(getCurrentUid(), uid)) {
					youAreMarkedAsHam = true;
					break;
				}
			}

			if (youAreMarkedAsHam) {
				views.spamView1.setVisibility(View.GONE);
			}
		}
	}

	public void invalidateWebView() {
		views.bodyWebView.invalidate();
	}
	
	public boolean isMobileView() {
		return mobileView;
	}

	private void showNoAddressError() {
		DialogUtils.showError(getActivityContext(), Strings.noAccount());
	}

	protected void showMessage() {
		prepareDisplay(message);
	}

	protected void startDownload() {
		startFullDownload();
	}
	

	/**
	 * Scans the parts for the signature attachment. SignatureLoader then runs in the background
	 * with the entry and the one-element holder, which stays null when no part matches.
	 */
	public void onNavigationChanged(SignatureResult entry) {
		final LoadedMessage message = this.message;

		final Attachment2[] bodyPart = new Attachment2[1];
        final Attachment2[] sigPart = new Attachment2[1];
        boolean[] hasPgp = new boolean[1];

        findSpecialParts(message, bodyPart, sigPart, hasPgp);

        BackgroundTasks.run(getClass(), new SignatureLoader(this, entry, sigPart));
	}

	protected void reportError(Exception e) {
		MailUtils.showError(this, e);
	}

	/**
	 * One-element arrays serve as out parameters. When several parts match, the last one wins.
	 */
	private void findSpecialParts(LoadedMessage message2, final Attachment2[] bodyPart, final Attachment2[] sigPart, boolean[] hasPgp) {
		for (Attachment2 attachment : message2.attachments) {
	        if (SignatureStore.isSignature(attachment)) {
	        	sigPart[0] = attachment;
	        }
	        if (attachment.encrypted) {
	            bodyPart[0] = attachment;
	        }
	        if (ContentTypes.isPgpEncrypted(attachment.contentType) || ContentTypes.isPgpSignature(attachment.contentType)) {
	            hasPgp[0] = true;
	        }
		}
	}

	private void startFullDownload() {
		if (downloadStarted) {
			showToast(Strings.alreadyInProgress());
			return;
		}

		downloadStarted = true;

		BackgroundTasks.run(getClass(), new RefreshRunnable(this));
	}

	/**
	 * Verifies signatures on all attachments with a processor tied to the cleanup list. On success
	 * it finishes on the UI thread; on failure it clears downloadStarted so the download can be
	 * retried, and reports the error.
	 */
	final void exportMessage() {
		try {
			showToast(Strings.processing());

			PgpProcessor exportOptions = new PgpProcessor(cleaner);

			fillExportOptions(exportOptions);
			exportOptions.verifySignatures(message.attachments, true);

			runOnUi(new FinishRunnable(this));
		} catch (Exception e) {
			downloadStarted = false;
			showLoadFailure(e);
		}
	}

	private void fillExportOptions(PgpProcessor exportOptions) {
		String uid = getCurrentUid();
		Date date = getMessageDate();
		String from;
		try {
			from = new InternetAddress(message.from[0]).getAddress();
		} catch (Exception e) {
			from = message.from[0];
		}
		exportOptions.setContext(state.subject, state.sender, state.isEnabled, uid, date, from);
	}

	/**
	 * Runs at once on the main thread; any other thread posts the toast through runOnUi.
	 */
	void showToast(String message) {
		Runnable runnable = new ToastRunnable(this, message);

		if (CommonHelper.isMainThread()) {
			runnable.run();
		} else {
			runOnUi(runnable);
		}
	}

	/**
	 * A message without a date uses the current time.
	 */
	private Date getMessageDate() {
		return message.date != null ? message.date : DateUtils.now();
	}

	private void prepareDisplay(final LoadedMessage message) {
        BackgroundTasks.run(getClass(), new ProcessRunnable(this, message));
	}

	/**
	 * Decodes the message parts with a MessageLoaderTask tied to the cleanup list. The success and
	 * failure views are both shown through runOnUi.
	 */
	void saveMessageBody(LoadedMessage message) {
		try {
			showToast(Strings.processing());

			PgpProcessor exportOptions = new MessageLoaderTask(this, cleaner);

			fillExportOptions(exportOptions);
			exportOptions.decodeParts(message, true, true);

			runOnUi(new ShowEmptyRunnable(this));
		} catch (Exception e) {
			runOnUi(new ShowLoadErrorRunnable(this, e));
		}
	}

	private void showLoadFailure(Exception e) {
		SearchListener callback = new SearchListener(this);

		ViewHelpers.reportError(this, e, callback);
	}

	/**
	 * Wraps the context only when the action bar widget theme is set and differs from the
	 * context's own theme, which it reads by reflection. Any failure returns null, so callers must
	 * handle a null context.
	 */
	public Context wrapContextWithTheme(Context context) {
		try {
			TypedValue value = new TypedValue();
			context.getTheme().resolveAttribute(android.R.attr.actionBarWidgetTheme, value, true);

			int themeId = value.resourceId;

			int currentThemeId = (Integer) Context.class.getDeclaredMethod("getThemeResId").invoke(context);
			if (themeId != 0 && currentThemeId != themeId) {
				context = new ContextThemeWrapper(context, themeId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			context = null;
		}
		return context;
	}
	
	/**
	 * True only for a folder listed from the local store (where its filter applies) whose filter
	 * shows unread messages only, so a viewed message leaves the list.
	 */
	private boolean isLocalMessage() {
		if (FolderNames.isCandidate(state.subject, state.sender, state.isEnabled)) {
			SearchCriteria flags = CommonHelper.getMailboxKey(state.subject, state.sender);
			// A mailbox with no search criteria counts as not local.
			if (flags != null && flags.unread) {
				return true;
			}
		}
		return false;
	}
}
