/*
 * Shows one message list (a folder, the combined inbox, search results or a thread) and routes
 * what the user does in it to the mail services. onActivityCreated builds a fresh ListState and
 * calls initialize, which reads the arguments and then creates, in order, the bars, the location
 * header, the FAB, the service facade, the folder operations, the presenter, the snapshot, the
 * controller, the loader/model pair, the search panel, the menu state, the selection, the adapter
 * and the swipe manager, before registerListeners subscribes to the buses. Host menu commands
 * arrive through subscribeMenuCommands and are dropped while the fragment is destroyed or paused.
 * The mode field follows the checked count, so the action mode starts and ends with it. The nested
 * ListSwipeManager queues seen and flag changes in two maps that applyPendingFlags sends later,
 * and the static undo-send state is shared by every instance under UNDO_LOCK.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.Latch;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.ActionType;
import com.elmelia.AdStatisticPanel;
import com.elmelia.AttachmentsListener;
import com.elmelia.BundleState;
import com.elmelia.ActivityStartHandler;
import com.elmelia.ClearPrefsButton;
import com.elmelia.DataUsagePanel;
import com.elmelia.Extractors;
import com.elmelia.FolderSyncRequest;
import com.elmelia.FragmentStarter;
import com.elmelia.Geometry;
import com.elmelia.ArgChecks;
import com.elmelia.IconProvider;
import com.elmelia.IndexUtils;
import com.elmelia.MdListFragment;
import com.elmelia.MessageAction;
import com.elmelia.MessageRecoverer;
import com.elmelia.AccountChangedListener;
import com.elmelia.ActionResultsListener;
import com.elmelia.MailAction;
import com.elmelia.OutboxState;
import com.elmelia.ParsedUids;
import com.elmelia.PreferencesListener;
import com.elmelia.R;
import com.elmelia.RulesLoggingBanner;
import com.elmelia.ShowListener;
import com.elmelia.Stats;
import com.elmelia.StoragePaths;
import com.elmelia.StringArrayCallback;
import com.elmelia.Strings;
import com.elmelia.SurveyPrompt;
import com.elmelia.SyncError;
import com.elmelia.SyncErrorType;
import com.elmelia.SyncErrors;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.Ticker;
import com.elmelia.TimerScheduler;
import com.elmelia.Toaster;
import com.elmelia.UiHelper;
import com.elmelia.PrefixedUid;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.ManageCategoriesActivity;
import com.elmelia.activity.ShareElmeLiaActivity;
import com.elmelia.activity.account.IdentitiesListActivity;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.database.migrations.main.MigrationTo106;
import com.elmelia.database.migrations.main.MigrationTo107;
import com.elmelia.database.migrations.main.MigrationTo108;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.newmail.NotificationRow;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.view.RuleEditorMatchBy;
import com.elmelia.rules.view.RulesListActivity;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeManager;
import com.elmelia.views.ZebraListView;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import javax.mail.Flags;
import javax.mail.Message;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.elmelia.models.OperationResult;
import com.elmelia.stats.UsageStatistic;

public class MessagesListFragment extends MdListFragment implements View.OnClickListener, com.elmelia.VisibilityController {
	/**
	 * The one sent message whose undo snackbar is still live. It is static, so it is shared by
	 * every list instance, and it is read and written only while UNDO_LOCK is held, both from UI
	 * clicks and from the timer thread in showUndoSend.
	 */
	private static com.elmelia.models.OutgoingMessage pendingUndoMessage;
	/**
	 * mode is MODE_NORMAL or MODE_SELECTION; toggleMode flips between the two and applyMode starts
	 * or finishes the action mode to match.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_SELECTION = 1;
	/**
	 * Guards pendingUndoMessage between the snackbar's Undo click, a newer send replacing it, and
	 * the TimerTask that releases it when the interval runs out.
	 */
	private static Object UNDO_LOCK = new Object();
	private String domain;
	private MessagesListSender sender;
	/**
	 * The first visible list row. It is written to the bundle under "Position" and read back in
	 * initialize, and the scroll listener updates it only while scrollTracking is true.
	 */
	private int scrollPosition;
	private boolean scrollTracking;
	/**
	 * Set the first time a snapshot change opens the message named by the arguments, so later
	 * snapshot changes do not open it again.
	 */
	private boolean pendingReopen;
	com.jalnetor.commons.events.EventBus eventBus;
	private com.elmelia.checks.SentMailUploader sentMailUploader;
	private SwipeRowController swipeRowController;
	private MessageListEvents listEvents;
	private ActionMode actionMode;
	private OperationsCache operations;
	private OutboxState outboxState;
	private SyncErrors syncErrors;
	private MessageRecoverer actionHandler;
	private com.jalnetor.logging.LogBar logBar;
	private RulesLoggingBanner rulesLoggingBanner;
	private com.elmelia.connection2.ConnectionStatusView connectionStatus;
	/**
	 * The message to reopen. onCreate restores it from the saved bundle, openMessageAt sets it
	 * unless conversation mode is on, and Delete or Move results clear it; onSaveInstanceState
	 * writes it back out.
	 */
	private BundleState pendingState;
	private com.elmelia.activity.messageslist.components.LastSyncTimeHeader lastSyncHeader;
	private DataUsagePanel dataUsagePanel;
	/**
	 * A reload deferred by initialize while AppHelper is not ready. runPendingAction runs it on
	 * the next ShowListener event and then drops it.
	 */
	private Runnable pendingAction;
	private FloatingActionButton fab;
	/**
	 * Rebuilt by setupSwipeActions each time a row's actions are revealed; ListSwipeManager reads
	 * its visible slots and overflow list.
	 */
	ActionsSplit swipeActions;
	private Dialog progressDialog;
	/**
	 * True for folders that FolderNames marks as excluded. Such folders show a warning toast
	 * before seen, flag and delete operations, hide avatars, and refresh through a
	 * FolderSyncRequest.
	 */
	boolean excludedFolder;
	boolean syncStatusReady;
	private ResumeState resumeState;
	private boolean paused;
	private SpamTrainer spamTrainer;
	private com.elmelia.activity.messageslist.components.SearchPanel searchPanel;
	private TextView folderNameView;
	private TextView accountView;
	private View locationView;
	private MessagesListTheme theme;
	private MessagesListTheme.ListStyle listStyle;
	private com.elmelia.bars.BackgroundErrorsBar accountBar;
	private com.elmelia.bars.FolderBar folderBar;
	private com.elmelia.bars.OneTimeErrorBar errorBar;
	private com.elmelia.bars.SpamAutoMoveBar spamBar;
	private SwipeManager swipeManager;
	private MyLinearLayout touchContainer;
	Handler handler;
	private boolean combinedInbox;
	/**
	 * The mode in effect when pauseSelection ran, so that resumeSelection can restore it.
	 */
	private int savedMode;
	PullToRefreshLayout pullToRefresh;
	private AdStatisticPanel adStatisticPanel;
	private ClearPrefsButton clearPrefsButton;
	/**
	 * State shared by the adapter, the binder, the model, the search panel and the swipe row
	 * controller. onActivityCreated replaces it with a fresh copy of the list defaults before
	 * initialize runs.
	 */
	ListState listState;
	MessagesListModel model;
	private MessagesListAdapter adapter;
	com.elmelia.models.FolderOperations folderModel;
	ZebraListView listView;
	private com.elmelia.dispatch.ServiceFacade serviceFacade;
	SelectionController selection;
	private com.elmelia.activity.menu.MessageMenuState menuState;
	/**
	 * The current listing of messages. Its events (snapshot changed, special folder) drive the
	 * reload handling in registerListeners, and it is nulled in onDestroy.
	 */
	private MessageSelection snapshot;
	private MessageListController controller;
	private MessagesListPresenter presenter;
	private boolean localFolder;
	private com.elmelia.dispatch.MailListener mailListener;
	private com.elmelia.mail.UploadListener sentMailSwitch;
	private String encodedAccount;
	private SpamValidationViews spamValidation = new SpamValidationViews();
	final int rowTypeOne = 1;
	final int rowTypeTwo = 2;
	final int rowTypeThree = 3;
	/**
	 * isHeaderRow compares the ads controller's row type against rowTypeFour.
	 */
	final int rowTypeFour = 4;
	/**
	 * The uids checked in the list. Its count decides between normal and selection mode in
	 * updateSelectionMode, and the swipe manager clears it whenever the swipe state changes.
	 */
	CheckedSet checkedSet = new CheckedSet();
	private SurveyPrompt surveyPrompt = new SurveyPrompt();
	MessagesListArgs args = new MessagesListArgs();
	/**
	 * The holder is shared with the menu state, which reads the criteria to update the filter
	 * icon; setSearchCriteria replaces the value and does not replace the holder.
	 */
	private com.elmelia.holder.ValueHolder<com.elmelia.filter.SearchCriteria> searchCriteriaHolder = new com.elmelia.holder.ValueHolder<>(
			new com.elmelia.filter.SearchCriteria());
	private int mode = MODE_NORMAL;
	/**
	 * Set to the uid of the row the user opened last.
	 */
	private com.elmelia.holder.ValueHolder<String> pendingFolder = new com.elmelia.holder.ValueHolder<>();
	/**
	 * The owner key handed to every subscribe call, so this fragment's subscriptions on all the
	 * buses are grouped under one object.
	 */
	private com.elmelia.eventing.EventBus2 eventHub = new com.elmelia.eventing.EventBus2();
	private IconBars iconBars = new IconBars();
	private com.elmelia.bc.popup.PopupViewHolder infoBar = new com.elmelia.bc.popup.PopupViewHolder();
	private int[] headerViewIds = new int[] { R.id.container2, R.id.header, R.id.shadow, R.id.header_shadow };
	private int[] containerViewIds = new int[] { R.id.container2 };
	/**
	 * Pending changes from swipe gestures, keyed by message uid. An entry exists only while the
	 * new value differs from the message's current one (see putOrRemoveFlag); applyPendingFlags
	 * sends the entries and clears both maps.
	 */
	Map<String, Boolean> flaggedUpdates = CommonHelpers.newMap();
	Map<String, Boolean> seenUpdates = CommonHelpers.newMap();
	private AlarmHolder alarmHolder = new AlarmHolder();

	public MessagesListFragment() {
	}

	/**
	 * Called right after folderBar is built in initialize and again on every SyncChanged event.
	 */
	private void refreshFolderBar() {
		folderBar.refresh();
	}

	/**
	 * SwipeManager keeps its action flags in static fields, so they are set before the instance is
	 * constructed and affect every SwipeManager that reads them. The left action follows the
	 * old-checkbox setting, the right action the flags column and the text action the seen column,
	 * and both of the last two are turned off in folders that cannot mark messages seen.
	 */
	private SwipeManager createSwipeManager() {
		boolean swipeToSelect = Preferences.isSwipeToSelect();
		Preferences cs = Preferences.getReadOnly();
		SwipeManager.hasLeftAction = AppHelper.useOldCheckboxes();
		SwipeManager.hasRightAction = cs.showFlagsColumn;
		SwipeManager.hasTextAction = cs.showSeenColumn;
		com.elmelia.activity.menu.MessageMenuFlags flags = getMenuFlags();
		if (!flags.canMarkSeen()) {
			SwipeManager.hasRightAction = false;
		}
		if (!flags.canMarkSeen()) {
			SwipeManager.hasTextAction = false;
		}
		int paddingTop = theme.textStyle.accentColor;
		return new ListSwipeManager(this, touchContainer, listView, adapter, swipeToSelect, checkBoxesOnRight(),
				headerViewIds, containerViewIds, paddingTop);
	}

	/**
	 * Only turns fast scroll on: it needs checkboxes on the left plus the preference. prepareSwipe
	 * turns it off while a row is swiped, and restoreFastScroll comes back here once the row
	 * closes.
	 */
	private void updateFastScroll() {
		if (!checkBoxesOnRight() && Preferences.getReadOnly().fastscroll) {
			listView.setFastScrollEnabled(true);
		}
	}

	private boolean checkBoxesOnRight() {
		// The preference is stored inverted: checkBoxesOnLeftSide false means the checkboxes are
		// on the right.
		return !Preferences.getReadOnly().checkBoxesOnLeftSide;
	}

	private boolean hasThreadId() {
		// A threadId of -1 means the list shows a folder rather than one thread.
		return args.threadId != -1;
	}

	/**
	 * In the combined inbox there is no account line, and the title is "search results" or the
	 * folder title. Otherwise the folder title is URI-decoded for accounts whose protocol is
	 * ENCODED_FOLDERS_PROTOCOL, and an explicit name in the arguments wins over it.
	 */
	private void setTitlesFromArgs() {
		if (isCombinedInboxView()) {
			if (args.search) {
				setTitles(null, Strings.searchResults());
			} else {
				setTitles(null, folderModel.getTitle());
			}
		} else {
			String title = folderModel.getTitle();
			String decoded = com.elmelia.Protocols.ENCODED_FOLDERS_PROTOCOL.equals(encodedAccount) ? Uri.decode(title) : title;
			String shown = args.name != null ? args.name : decoded;
			setTitles(args.account, shown);
		}
	}

	private boolean isCombinedInboxView() {
		return combinedInbox;
	}

	/**
	 * The rows name their account only in the combined inbox.
	 */
	@Override
	public boolean isCollapsible() {
		return isCombinedInboxView();
	}

	/**
	 * These three services come from the ServiceLocator first because applyMode and the listeners
	 * read outboxState and syncErrors during initialize.
	 */
	private void initServices() {
		eventBus = com.jalnetor.commons.di.ServiceLocator.get(com.jalnetor.commons.events.EventBus.class);
		outboxState = com.jalnetor.commons.di.ServiceLocator.get(OutboxState.class);
		syncErrors = com.jalnetor.commons.di.ServiceLocator.get(SyncErrors.class);
	}

	/**
	 * Runs last in initialize, because the callbacks reach the snapshot, controller, presenter and
	 * menu state. Each subscription is keyed by eventHub and spread over the global eventBus, the
	 * list's own events, the action events, the activity bus, the billing bus and the snapshot's
	 * events. Most callbacks hop to the UI thread through ui() before touching views.
	 */
	private void registerListeners() {
		eventBus.subscribe(eventHub, new com.elmelia.events.MenuRefreshListener() {
			@Override
			public void onRefresh() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.refreshMenuState();
					}
				});
			}
		});
		eventBus.subscribe(eventHub, new com.elmelia.events.MessageSentListener() {
			@Override
			public void onSent(com.elmelia.models.OutgoingMessage message) {
				MessagesListFragment.this.showUndoSend(message);
			}
		});
		eventBus.subscribe(eventHub, new com.elmelia.SyncChanged() {
			@Override
			public void fire(String key) {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.refreshFolderBar();
					}
				});
			}
		});
		eventBus.subscribe(eventHub, new com.elmelia.actions.CategoriesListener() {
			@Override
			public void onChanged() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onCategoriesChanged();
					}
				});
			}
		});
		// The adapter is checked for null because onDestroy drops it while the listState observer
		// can still fire.
		AppHelper.observe(listState.changes, new Runnable() {
			@Override
			public void run() {
				if (MessagesListFragment.this.adapter != null) {
					MessagesListFragment.this.adapter.notifyDataSetChanged();
				}
			}
		});
		getEvents().subscribe(eventHub, new com.elmelia.events.TopIndexListener() {
			@Override
			public void onTopIndexChanged(final int topIndex) {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onTopIndexChanged(topIndex);
					}
				});
			}
		});
		// The show event is the moment a reload deferred by initialize, while the app was not
		// ready, gets its chance to run.
		eventBus.subscribe(eventHub, new ShowListener() {
			@Override
			public void onShow() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.runPendingAction();
					}
				});
			}
		});
		// The listView check covers preference changes that arrive before setupListView or after
		// the view is gone.
		eventBus.subscribe(eventHub, new PreferencesListener() {
			@Override
			public void onPreferencesChanged() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						if (MessagesListFragment.this.listView != null) {
							MessagesListFragment.this.updateChoiceMode();
						}
					}
				});
			}
		});
		// The host hands the shown list its account, menu and search changes on this bus.
		getEvents().subscribe(eventHub, new ListEventListener() {
			@Override
			public void onEvent() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onAccountChanged();
					}
				});
			}
		});
		getEvents().subscribe(eventHub, new com.elmelia.activity.menu.helpers.ListMenuListener() {
			@Override
			public void onEvent() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.getMdActivity().invalidateOptionsMenu();
					}
				});
			}
		});
		getEvents().subscribe(eventHub, new ListStateListener() {
			@Override
			public void onEvent() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.controller.refresh();
					}
				});
			}
		});
		getEvents().subscribe(eventHub, new PaddingChangedListener() {
			@Override
			public void onChanged() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onPaddingChanged();
					}
				});
			}
		});
		// The activity bus delivers this one without a ui() hop, and showing the checkboxes opens
		// the swipe and enters selection mode.
		getMdActivity().getActivityBus().subscribe(eventHub, new com.elmelia.activity.menu.CheckboxesShownListener() {
			@Override
			public void onShown() {
				MessagesListFragment.this.onShowCheckboxes();
			}
		});
		eventBus.subscribe(eventHub, new InfoBarDismissedListener() {
			@Override
			public void onDismissed() {
				MessagesListFragment.this.onInfoBarDismissed();
			}
		});
		// Any change to the purchase plugin cache hides the spam plugin validation views.
		com.jalnetor.plugins.purchase.Billing.eventBus.subscribe(eventHub,
				new com.jalnetor.plugins.purchase.PluginCacheListener() {
					@Override
					public void onPluginCacheChanged(com.jalnetor.plugins.purchase.PluginCache cache) {
						MessagesListFragment.this.ui(new Runnable() {
							@Override
							public void run() {
								MessagesListFragment.this.hideSpamValidation();
							}
						});
					}
				});
		getEvents().subscribe(eventHub, new com.elmelia.activity.messageslist.events.ThreadOpenRequestListener() {
			@Override
			public void onRequest() {
				MessagesListFragment.this.onOpenThreadRequest();
			}
		});
		eventBus.subscribe(eventHub, new ActivityStartHandler() {
			@Override
			public void startActivity(Class<?> activity) {
				FragmentStarter.start(MessagesListFragment.this, activity);
			}
		});
		getEvents().subscribe(eventHub, new com.elmelia.activity.messageslist.events.CheckboxesHiddenListener() {
			@Override
			public void onHidden() {
				MessagesListFragment.this.onCheckboxesHidden();
			}
		});
		// The uids are not used; any forced refresh reloads the whole selection unless it is
		// suspended.
		getActionEvents().subscribe(eventHub, new StringArrayCallback() {
			@Override
			public void onArray(String[] uids) {
				MessagesListFragment.this.onForceRefreshSelection(uids);
			}
		});
		eventBus.subscribe(eventHub, new Ticker() {
			@Override
			public void tick() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onTick();
					}
				});
			}
		});
		// Account names are compared ignoring case, so a change for "A@x" also matches a list
		// opened for "a@x".
		eventBus.subscribe(eventHub, new AccountChangedListener() {
			@Override
			public void onAccountChanged(String account) {
				if (MessagesListFragment.this.isCurrentAccount(account)) {
					MessagesListFragment.this.ui(new Runnable() {
						@Override
						public void run() {
							MessagesListFragment.this.onAccountChanged();
						}
					});
				}
			}
		});
		// the selection controller's load event (a reset or reloaded selection): the mode follows the checked count
		getActionEvents().subscribe(eventHub, new OnLoadListener() {
			@Override
			public void onLoad() {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onModeUpdated();
					}
				});
			}
		});
		getActionEvents().subscribe(eventHub,
				new com.elmelia.activity.messageslist.events.SelectionChangedListener() {
					@Override
					public void onSelectionChanged(boolean selected) {
						MessagesListFragment.this.ui(new Runnable() {
							@Override
							public void run() {
								MessagesListFragment.this.onSelectionUpdated();
							}
						});
					}
				});
		// Results are applied only when both the account and the path match this list and the
		// threading mode is the same, and then each action in list order through onMessageAction.
		eventBus.subscribe(eventHub, new ActionResultsListener() {
			@Override
			public void onResults(String account, String path, List<MailAction> list, boolean groupByThread) {
				if (MessagesListFragment.this.isCurrentFolder(account, path)
						&& MessagesListFragment.this.args.groupByThread == groupByThread) {
					for (MailAction action : list) {
						MessagesListFragment.this.onMessageAction(action);
					}
				}
			}
		});
		// Records the account against the fixed special folder id, then opens that folder in a new
		// host activity, with the notice text passed in the "Crouton" extra.
		snapshot.getEvents().subscribe(eventHub, new SpecialFolderListener() {
			@Override
			public void onOpen() {
				AppHelper.addSpecialFolderGuid(MessagesListFragment.this.args.account);
				Context context = MessagesListFragment.this.getContext();
				Intent intent = MessagesHostActivity.createIntent(context, MessagesListFragment.this.args.account,
						"{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.specialFolderTitle(), false);
				intent.putExtra("Crouton", Strings.specialFolderNotice());
				context.startActivity(intent);
			}
		});
		// On each new snapshot: the "Loading" state ends, any open swipe row closes and a details
		// pane is hidden; a search list refreshes its nothing-found state; and a list opened to
		// show one message opens it once, from the values in the arguments.
		snapshot.getEvents().subscribe(eventHub, new SnapshotChangedListener() {
			@Override
			public void onChanged() {
				if (!MessagesListFragment.this.isDestroyed()) {
					Track.it("snapshot changed", "Progress");
					MessagesListFragment.this.presenter.clearListLoading();
					MessagesListFragment.this.swipeManager.resetIfOpen();
					if (MessagesListFragment.this.hasDetailsPane()) {
						MessagesListFragment.this.hideDetails();
					}
					// the search screen's, or the list's own search once the box has searched (SearchPanel.doSearch)
					if (MessagesListFragment.this.args.search || MessagesListFragment.this.listState.syncing) {
						MessagesListFragment.this.searchPanel.updateNothingFound(MessagesListFragment.this.snapshot.folderId);
					}
					if (MessagesListFragment.this.args.openMessage && !MessagesListFragment.this.pendingReopen) {
						MessagesListFragment.this.pendingReopen = true;
						BundleState state = new BundleState();
						state.account = MessagesListFragment.this.args.account;
						state.path = MessagesListFragment.this.args.path;
						state.uid = MessagesListFragment.this.args.messageUid;
						state.index = MessagesListFragment.this.args.messageIndex;
						// The flagged value from the arguments travels in BundleState.details, the
						// same field createState fills from row.flagged.
						state.details = MessagesListFragment.this.args.isFlagged;
						state.size = MessagesListFragment.this.args.messageSize;
						MessagesListFragment.this.openMessage(state);
					}
				}
			}
		});
		// A folder-selected event is checked against this list's folder type by onFolderChanged.
		eventBus.subscribe(eventHub, new com.elmelia.models.FolderSelectedCallback() {
			@Override
			public void onFolderSelected(com.elmelia.models.FolderType folderType) {
				MessagesListFragment.this.onFolderChanged(new com.elmelia.models.FolderType[] { folderType });
			}
		});
		// The criteria are applied only when their account and path match this list (see
		// onSearchChanged).
		eventBus.subscribe(eventHub, new com.elmelia.search.SearchCriteriaListener() {
			@Override
			public void onSearchCriteria(final com.elmelia.filter.SearchCriteria criteria) {
				MessagesListFragment.this.ui(new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.onSearchChanged(criteria);
					}
				});
			}
		});
	}

	/**
	 * The mode follows the number of checked rows. For example, a count of 3 in normal mode
	 * toggles into selection mode and the title becomes "3", while a count of 0 in selection mode
	 * toggles back to normal.
	 */
	private void updateSelectionMode() {
		int count = checkedSet.getCheckedCount();
		if (mode == MODE_NORMAL && count > 0) {
			toggleMode();
		}
		if (mode == MODE_SELECTION && count == 0) {
			toggleMode();
		}
		if (mode == MODE_SELECTION) {
			actionMode.setTitle("" + count);
		}
		updateActionModeTitle();
	}

	/**
	 * The actionMode check matters because the action mode is created asynchronously by
	 * startActionModeCompat.
	 */
	final void updateActionModeTitle() {
		if (mode == MODE_SELECTION && actionMode != null) {
			int count = checkedSet.getCheckedCount();
			actionMode.setTitle("" + count);
		}
	}

	private void readArgs() {
		args = MessagesListArgs.fromBundle(getArguments());
	}

	/**
	 * Binds the list, the info bar and pull-to-refresh. updatePadding reads listState, so it
	 * relies on onActivityCreated having replaced listState first. Pulling the list
	 * (android.R.id.list is the only pullable child) calls refresh(), and 0.3f is the scroll
	 * distance option given to the pull-to-refresh library.
	 */
	private void setupListView() {
		touchContainer = (MyLinearLayout) CommonHelpers.findView(this, R.id.touch_container);
		listView = (ZebraListView) getListView();
		infoBar.bind(CommonHelpers.findView(this, R.id.info_bar));
		listView.setCacheColorHint(0);
		listView.setZebraEnabled(false);
		updateFastScroll();
		// Before Honeycomb the fast-scroll thumb is replaced with a bundled drawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Drawable thumb = getResources().getDrawable(R.drawable.fastscroll_thumb_blue_holo);
			CommonHelpers.setFastScrollThumb(listView, thumb);
		}
		updatePadding();
		pullToRefresh = (PullToRefreshLayout) CommonHelpers.cast(findViewById(R.id.ptr_layout));
		OnRefreshListener listener = new OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				MessagesListFragment.this.refresh();
			}
		};
		FragmentActivity activity = CommonHelpers.activityOf(this);
		Options.Builder b = new Options.Builder();
		b.scrollDistance(.3f);
		Options options = b.build();
		ActionBarPullToRefresh.from(activity)
				.theseChildrenArePullable(new int[] { android.R.id.list })
				.options(options)
				.listener(listener)
				.setup(pullToRefresh);
	}

	/**
	 * Builds the ungrouped folder intent and adds a "ThreadId" extra, which turns the host into a
	 * thread view.
	 */
	public static Intent createThreadIntent(Activity activity, int threadId, String account, String path,
			String name, int messageUid) {
		Intent intent = createIntent(activity, account, path, name, false);
		intent.putExtra("ThreadId", threadId);
		return intent;
	}

	/**
	 * Preconditions come from ArgChecks: a non-null activity, a non-empty account and a non-null
	 * path; the name may be null. The extras "Email", "Path", "Name" and "GroupByThread" are what
	 * the host reads back as arguments.
	 */
	private static Intent createIntent(Activity activity, String account, String path, String name,
			boolean groupByThread) {
		ArgChecks.notNull(activity);
		ArgChecks.notEmpty(account);
		ArgChecks.notNull(path);
		Intent intent = new Intent(activity, MessagesHostActivity.class);
		intent.putExtra("Email", account);
		intent.putExtra("Path", path);
		intent.putExtra("Name", name);
		intent.putExtra("GroupByThread", groupByThread);
		return intent;
	}

	/**
	 * A fragment without arguments is rejected at once, because initialize reads everything from
	 * them.
	 */
	public static MessagesListFragment newInstance(Bundle args) {
		if (args == null) {
			throw new UnexpectedException();
		}
		MessagesListFragment fragment = new MessagesListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * For example, excluding Delete turns Delete into None and leaves Move as Move.
	 */
	private ActionType excludeAction(ActionType action, ActionType excluded) {
		return action == excluded ? ActionType.None : action;
	}

	/**
	 * A new SimpleDateFormat for each call, so no formatter is shared between calls. The T and Z
	 * are quoted literals, so the locale is the only input besides the date that changes the text,
	 * which runThemeTests compares across locales.
	 */
	private String formatDate(Date date, Locale locale) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale).format(date);
	}

	/**
	 * Same pattern as formatDate; text that does not match it throws ParseException.
	 */
	private Date parseDate(String s, Locale locale) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale).parse(s);
	}

	/**
	 * Decodes the blank swipe background and the small icon at the given density (160, 240, 320 or
	 * 480 in runThemeTests), copies the background into a new ARGB_8888 bitmap, and draws the icon
	 * centred with DST_OUT, which clears the background wherever the icon is opaque and leaves a
	 * cut-out. The parent folder is created before the PNG is written.
	 */
	private void saveSwipeIcon(int iconId, int density, String fileName) throws IOException {
		Resources resources = CommonHelpers.getAppResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = density;
		Bitmap swipeBackground = BitmapFactory.decodeResource(resources, R.drawable.ic_swipe_blank, options);
		Bitmap smallIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_bug_report_black_18dp, options);
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap icon = Bitmap.createBitmap(swipeBackground.getWidth(), swipeBackground.getHeight(), config);
		Canvas canvas = new Canvas(icon);
		Paint paint = new Paint();
		canvas.drawBitmap(swipeBackground, 0.0F, 0.0F, paint);
		RectF position = Geometry.centerIn(new Rect(0, 0, smallIcon.getWidth(), smallIcon.getHeight()),
				swipeBackground.getWidth(), swipeBackground.getHeight());
		PorterDuff.Mode mode = PorterDuff.Mode.DST_OUT;
		paint.setXfermode(new PorterDuffXfermode(mode));
		canvas.drawBitmap(smallIcon, position.left, position.top, paint);
		File file = AppHelper.outputFile(fileName);
		CommonHelpers.ensureParentDir(file);
		AppHelper.savePng(icon, file);
	}

	/**
	 * The helper asks for a target folder, then moves the picked uids with the mover of the given
	 * account, not the list's account.
	 */
	private void startCustomAction(int actionId, final String account, String[] uids, Intent intent) {
		com.elmelia.sanebox.SaneBoxHelper.deliverPickedPath(actionId, account, uids, new com.elmelia.sanebox.FolderCallback() {
			@Override
			public void onFolderPicked(String[] movedUids, String path) {
				MessagesListFragment.this.getMover(account).move(movedUids, path);
			}
		}, intent);
	}

	/**
	 * Adds a radio button that writes value through the latch when clicked and starts checked when
	 * the latch's current value is value.
	 */
	private static <T> void addLatchOption(Context context, LayoutBuilder parent, final Latch<T> latch,
			final T value, String text) {
		LayoutBuilder.addChild(parent, new AppCompatRadioButton(context)).text(text).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				latch.set(value);
			}
		}).checked(latch.get() == value);
	}

	/**
	 * Picking a colour writes AppHelper.themeColor directly; the button starts checked when it is
	 * already that colour.
	 */
	private void addNavColorOption(Context context, LayoutBuilder parent,
			final com.elmelia.theme.ThemeColor color, String text) {
		LayoutBuilder.addChild(parent, new AppCompatRadioButton(context)).text(text).onClick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppHelper.themeColor = color;
			}
		}).checked(AppHelper.themeColor == color);
	}

	/**
	 * Wraps AppHelper.foldersMode in a Latch so addLatchOption can read and write it.
	 */
	private void addFoldersModeOption(Context context, LayoutBuilder parent, AppHelper.FoldersMode foldersMode,
			String text) {
		addLatchOption(context, parent, new Latch<AppHelper.FoldersMode>() {
			@Override
			public void set(AppHelper.FoldersMode value) {
				AppHelper.foldersMode = value;
			}

			@Override
			public AppHelper.FoldersMode get() {
				return AppHelper.foldersMode;
			}
		}, foldersMode, text);
	}

	/**
	 * Wraps AppHelper.closeSearchImmediately in a Latch for addLatchOption.
	 */
	private void addSearchCrossOption(Context context, LayoutBuilder parent, boolean value, String text) {
		addLatchOption(context, parent, new Latch<Boolean>() {
			@Override
			public void set(Boolean closeImmediately) {
				AppHelper.closeSearchImmediately = closeImmediately;
			}

			@Override
			public Boolean get() {
				return AppHelper.closeSearchImmediately;
			}
		}, value, text);
	}

	/**
	 * The margin is the distance from the list's bottom edge to the master view's bottom edge on
	 * screen, plus 16dp. For example, a master bottom of 1920, a list bottom of 1800 and 16dp =
	 * 32px gives 152px.
	 */
	private void updateFabMargin(View container, View master) {
		Rect containerBounds = CommonHelpers.getScreenRect(container);
		AppHelper.fabMargin = CommonHelpers.getScreenRect(master).bottom - containerBounds.bottom + com.jalnetor.commons.utils.DimensionUtils.dipToPx(16);
		updateFabMargin();
	}

	/**
	 * The menu is built from what the account folder allows. The clicked id is looked up in the
	 * same item list, so its stored intent travels on to startCustomAction.
	 */
	private void showCustomActionsMenu(View view, final String account, final String[] uids) {
		final List items = com.elmelia.sanebox.SaneBoxHelper
				.buildFolderMenu(com.elmelia.activity.menu.MessageMenuFlags.forAccountFolder(account, args.path));
		AppHelper.showMenu(view, items, new com.jalnetor.commons.overflow.ToolbarItemListener() {
			@Override
			public void onItemClick(int id, View anchor) {
				MenuItem2 item = CommonHelpers.findFirstByProperty(items, id,
						Extractors.menuItemId);
				MessagesListFragment.this.startCustomAction(id, account, uids, item.intent);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});
	}

	/**
	 * Applies one action result to the local model. Delete and Move also drop pendingState, so a
	 * message that has left the list is not reopened. A Move reloads the selection rather than
	 * editing the model, and Cancel triggers a full refresh. Nothing happens once onDestroy has
	 * nulled the model.
	 */
	void onMessageAction(MailAction action) {
		if (model != null) {
			if ("Delete".equals(action.type)) {
				model.remove(action.uids);
				pendingState = null;
			} else if ("Move".equals(action.type)) {
				selection.refreshIfNotSuspended();
				pendingState = null;
			} else if ("SetSeen".equals(action.type)) {
				model.setSeen(action.uids, action.value);
			} else if ("SetFlag".equals(action.type)) {
				model.setFlagged(action.uids, action.value);
			} else if ("Cancel".equals(action.type)) {
				refresh();
			}
		}
	}

	/**
	 * A grouped row with more than one message fires a pair of intents, one for the thread list
	 * and one for a message at index flipIndex(0, threadCount), and does not mark anything seen
	 * here. Other rows fire one intent and mark the uid seen in the model at once. In an ungrouped
	 * list the thread id is passed only when this list is itself a thread view, otherwise -1.
	 */
	void openMessage(BundleState state) {
		Stats.onMessageOpened(state);
		int count = model.getCount();
		String account = getAccount(state);
		if (state.groupByThread) {
			if (state.threadCount > 1) {
				Intent threadIntent = createThreadIntent(CommonHelpers.activityOf(this), state.threadId,
						state.account, state.path, state.name, 26);
				int index = IndexUtils.flipIndex(0, state.threadCount);
				Intent messageIntent = MessageFragment.createIntent(CommonHelpers.activityOf(this), 2, account,
						state.path, false, state.threadId, true, state.name, state.uid, state.details, state.size,
						null, index, count, isForceOnline());
				getMdActivity().getEvents().fire(com.elmelia.activity.messageslist.callbacks.IntentPairListener.class)
						.onIntents(threadIntent, messageIntent);
			} else {
				Intent intent = MessageFragment.createIntent(CommonHelpers.activityOf(this), 2, account, state.path,
						state.groupByThread, state.threadId, false, state.name, state.uid, state.details, state.size,
						null, state.index, count, isForceOnline());
				getMdActivity().getEvents().fire(com.elmelia.activity.messageslist.callbacks.IntentListener.class)
						.onIntent(intent);
				model.setSeen(new String[] { state.uid }, true);
			}
		} else {
			int threadId = args.threadId != -1 ? state.threadId : -1;
			Intent intent = MessageFragment.createIntent(CommonHelpers.activityOf(this), 2, account, state.path,
					state.groupByThread, threadId, true, state.name, state.uid, state.details, state.size, null,
					state.index, count, isForceOnline());
			getMdActivity().getEvents().fire(com.elmelia.activity.messageslist.callbacks.IntentListener.class)
					.onIntent(intent);
			model.setSeen(new String[] { state.uid }, true);
		}
	}

	/**
	 * Sends a clone of the task to every account and calls callback once, with null, after the
	 * last account reports. For example, with 3 accounts the counter goes 3, 2, 1, 0 and only the
	 * 0 fires. With no accounts nothing is sent and the callback never fires. The counter array is
	 * also the lock, because reports can come from several threads.
	 */
	private void runOnAllAccounts(Task task, final com.elmelia.dispatch.BaseListener callback) {
		String[] accounts = getAccountNames();
		final int[] remaining = { accounts.length };
		com.elmelia.dispatch.BaseListener countdown = new com.elmelia.dispatch.BaseListener() {
			@Override
			public void onNotification(Task done) {
				synchronized (remaining) {
					remaining[0]--;
					if (remaining[0] == 0) {
						callback.onNotification(null);
					}
				}
			}
		};
		for (String account : accounts) {
			new com.elmelia.dispatch.ServiceFacade(account).addTask((Task) task.clone(), countdown);
		}
	}

	/**
	 * Writes the text "test" to tests/<current millis>.txt under dir; an IOException is rethrown
	 * as a RuntimeException.
	 */
	private void writeTestFile(File dir) {
		try {
			File testsDir = CommonHelpers.childFile(dir, "tests");
			testsDir.mkdirs();
			com.jalnetor.commons.utils.IoUtils.writeStringToFile("test",
					CommonHelpers.childFile(testsDir, System.currentTimeMillis() + ".txt"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * In conversation mode the opened message is not kept for reopening after a restore.
	 */
	private void openMessageAt(String uid, int index, com.elmelia.models.OperationResult row) {
		BundleState state = createState(uid, index, row);
		if (Preferences.getWritable().isConversationMode) {
			pendingState = null;
		} else {
			pendingState = state;
		}
		openMessage(state);
	}

	/**
	 * Does nothing without a category. Otherwise it strips the uid prefixes, assigns the category
	 * to the matching message ids, asks the account to refresh the path (a failure is only logged)
	 * and invalidates tracking for the fixed special folder while holding AppHelper.syncLock. It
	 * runs off the UI thread through assignCategoryAsync.
	 */
	private void assignCategory(String account, String path, String[] uids, CategoryRow category) {
		if (category != null) {
			ParsedUids parsed = PrefixedUid.parseAll(uids);
			com.elmelia.categorization.MessageCategories categories = AppHelper.categories();
			categories.assign(categories.resolveIds(parsed.uids), category.id);
			try {
				AppHelper.executeSafely(new com.elmelia.dispatch.ServiceFacade(account), com.jalnetor.commons.utils.CommandFactory.refreshFor(path));
			} catch (Exception e) {
				Track.it(e);
			}
			synchronized (AppHelper.syncLock) {
				com.elmelia.tracking.TrackingOperations.invalidateFolder(args.account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			}
		}
	}

	private void log(String format, Object... values) {
		Track.me("Sleep", format, values);
	}

	private void onRemoveRequested(String account, String[] uids, Runnable after, boolean notify) {
	}

	private void removeMessages(String account, String[] uids, Runnable after, boolean notify, boolean clone) {
		getMover(account).delete(uids, after, notify, clone);
	}

	/**
	 * Failures are logged and printed and not rethrown, so assertAddressCategories goes on to
	 * check every address.
	 */
	private void assertCategory(Map<String, Integer> actual, List<CategoryRow> categories, String address,
			int expected) {
		try {
			Integer id = actual.get(address);
			AppHelper.assertTrue(id != null);
			CategoryRow category = com.jalnetor.commons.utils.Utils.first(AppHelper.filterBy(categories, "id", id));
			AppHelper.assertTrue(category != null);
			AppHelper.assertEquals(category.wellKnownCategory, expected);
		} catch (RuntimeException e) {
			Track.it(e);
			System.err.println("The '" + address + "' expected to be " + expected);
		}
	}

	/**
	 * Runs on the UI thread and refreshes once for each given type equal to this list's folder
	 * type. For example, the upload listener passes Outbox and Sent, so the Sent list refreshes
	 * and an Inbox list does nothing. After onDestroy nulls the model fields the check skips
	 * everything.
	 */
	private void onFolderChanged(final com.elmelia.models.FolderType... folderTypes) {
		ui(new Runnable() {
			@Override
			public void run() {
				if (!MessagesListFragment.this.isDestroyed() && MessagesListFragment.this.folderModel != null) {
					com.elmelia.models.FolderType current = MessagesListFragment.this.folderModel.getFolderInfo();
					for (com.elmelia.models.FolderType changed : folderTypes) {
						if (current == changed) {
							MessagesListFragment.this.controller.refresh();
						}
					}
				}
			}
		});
	}

	/**
	 * assignCategory does database work and a service call, so it is moved off the UI thread.
	 */
	private void assignCategoryAsync(final String[] uids, final CategoryRow category) {
		AppHelper.runAsync(new Runnable() {
			@Override
			public void run() {
				MessagesListFragment.this.assignCategory(MessagesListFragment.this.args.account,
						MessagesListFragment.this.args.path, uids, category);
			}
		});
	}

	/**
	 * Deletes as the policy says. In an excluded folder this only warns; the delete still runs once
	 * the user confirms.
	 */
	private void moveMessages(final String[] uids, final com.elmelia.SyncPolicy target) {
		if (excludedFolder) {
			Toaster.showToast(Strings.excludedFolderNotice());
		}
		confirmAndRun(new com.elmelia.activity.folderslist.ConfirmedAction() {
			@Override
			public void run() {
				MessagesListFragment.this.doMoveMessages(uids, target);
			}
		});
	}

	/**
	 * The excluded-folder toast only warns; the change still goes out. The model is updated only
	 * after the service reports success and only if the fragment is still alive.
	 */
	private void setSeen(final String[] uids, final boolean seen) {
		if (excludedFolder) {
			Toaster.showToast(Strings.excludedFolderNotice());
		}
		folderModel.setSeen(uids, seen, new com.elmelia.dispatch.BaseListener() {
			@Override
			public void onNotification(Task task) {
				if (!MessagesListFragment.this.isDestroyed() && task.isSuccess()) {
					MessagesListFragment.this.model.setSeen(uids, seen);
				}
			}
		});
	}

	void hideInfoBar() {
		CommonHelpers.goneAll(new View[] { infoBar.view });
	}

	/**
	 * Bit 1 of the preference bits records that the rate prompt was closed. Closing sets the bit,
	 * saves it and fires InfoBarDismissedListener on the global bus, so each list subscribed to it
	 * hides its own bar.
	 */
	private void showRateInfoBar() {
		if (!AppHelper.hasLongFlag(Preferences.getWritable().bits, 1)) {
			CommonHelpers.showAll(new View[] { infoBar.view });
			infoBar.text.setText(Strings.rateAppPrompt());
			infoBar.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MessagesListFragment.this.rateApp();
				}
			});
			infoBar.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Preferences cs = Preferences.getWritable();
					cs.bits |= 1;
					cs.save();
					MessagesListFragment.this.eventBus.fire(InfoBarDismissedListener.class).onDismissed();
				}
			});
		} else {
			CommonHelpers.goneAll(new View[] { infoBar.view });
		}
	}

	void openHelp() {
		UiHelper.openFaq(getContext());
	}

	private void onInfoBarDismissed() {
		if (infoBar.view != null) {
			CommonHelpers.goneAll(new View[] { infoBar.view });
		}
	}

	com.elmelia.operations.MessageMover getCurrentMover() {
		return getMover(args.account);
	}

	private com.elmelia.foldermove.SpamFolderChooser getCurrentSpamMarker() {
		return getSpamMarker(args.account);
	}

	void onPaddingChanged() {
		updatePadding();
	}

	/**
	 * 16dp of bottom padding when the list settings ask for it, none otherwise; before
	 * setupListView there is no list to pad.
	 */
	private void updatePadding() {
		if (listView != null) {
			if (listState.settings.hasBottomPadding()) {
				LayoutBuilder.wrap(listView).paddingBottom(com.jalnetor.commons.utils.DimensionUtils.dipToPx(16));
			} else {
				LayoutBuilder.wrap(listView).paddingBottom(0);
			}
		}
	}

	/**
	 * With highlighting on, one row can stay checked. Otherwise the checks are cleared first, and
	 * the switch to CHOICE_MODE_NONE is posted to run after the current message.
	 */
	private void updateChoiceMode() {
		if (Preferences.getReadOnly().highlightSelected) {
			listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		} else {
			listView.clearChoices();
			listView.setItemChecked(0, false);
			listView.post(new Runnable() {
				@Override
				public void run() {
					MessagesListFragment.this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
				}
			});
		}
	}

	private void onModelReloaded() {
	}

	/**
	 * Runs only when the app is ready. The action is cleared in the finally block, so it runs at
	 * most once even if it throws.
	 */
	private void runPendingAction() {
		if (AppHelper.isReady() && pendingAction != null) {
			try {
				pendingAction.run();
			} finally {
				pendingAction = null;
			}
		}
	}

	/**
	 * The adapter's ads controller, stored in listState during initialize. toItemIndex and
	 * isHeaderRow go through it.
	 */
	private AdsListController getActionsSplit() {
		return listState.layoutManager;
	}

	private void composeNew() {
		UiHelper.compose(getContext(), args.account, args.path);
	}

	/**
	 * Applies the shared AppHelper.fabMargin as the FAB's bottom margin.
	 */
	private void updateFabMargin() {
		LayoutBuilder.wrap(fab).bottomMargin(AppHelper.fabMargin);
	}

	/**
	 * Checks a fixed table of sender addresses against their expected well-known category ids,
	 * looking all senders up in one call and then checking each one through assertCategory.
	 */
	private void assertAddressCategories() {
		Map map = CommonHelpers.newMap();
		map.put("no-reply@dell.com", 5);
		map.put("dell@home.dell.com", 5);
		map.put("transaction@notice.aliexpress.com", 5);
		map.put("notification+abc123@facebookmail.com", 3);
		Map<String, Integer> actual = AppHelper.findCategoriesBySender(CommonHelpers.<String>toList(map.keySet().iterator()));
		List<CategoryRow> categories = CategoryRow.queryAll();
		for (String address : (Set<String>) map.keySet()) {
			assertCategory(actual, categories, address, (Integer) map.get(address));
		}
	}

	/**
	 * The menu state captures the categories when built, so it is rebuilt before AppHelper is
	 * told.
	 */
	private void onCategoriesChanged() {
		createMenuState();
		AppHelper.onCategoriesChanged(self());
	}

	/**
	 * Adds a horizontal row to the bottom bars with a weighted text view and two buttons that run
	 * experimentA and experimentB.
	 */
	private void addExperimentButtons() {
		Context context = getContext();
		LayoutBuilder d = LayoutBuilder.addToGroup((LinearLayout) CommonHelpers.findView(this, R.id.bottom_bars_container),
				new LinearLayout(context)).matchWidthWrapHeight().orientation(0).backgroundColor(-12566464);
		LayoutBuilder.addChild(d, new TextView(context)).weight(1).textColorRes(-1).paddingTop(AppHelper.SMALL_PADDING)
				.paddingBottom(AppHelper.SMALL_PADDING);
		LayoutBuilder.addChild(d, new Button(context)).text("Experiment A").weight(1)
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MessagesListFragment.this.experimentA();
					}
				});
		LayoutBuilder.addChild(d, new Button(context)).text("Experiment B").weight(1)
				.onClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MessagesListFragment.this.experimentB();
					}
				});
	}

	/**
	 * Asks once, and only while the purchase state is not activated and the offer flag is unset.
	 * Both Yes and No store the current time in askedIfUserWantsSpamPluginForFree and save; Yes
	 * also opens the share screen.
	 */
	private void showSpamPluginOffer() {
		if (!AppHelper.getPurchaseManager().getState().isActivated()) {
			final Preferences b = Preferences.getWritable();
			if (!b.wasSpamPluginOfferShown()) {
				Runnable yes = new Runnable() {
					@Override
					public void run() {
						b.askedIfUserWantsSpamPluginForFree = System.currentTimeMillis();
						b.save();
						CommonHelpers.startActivity(MessagesListFragment.this.getContext(),
								ShareElmeLiaActivity.class);
					}
				};
				Runnable no = new Runnable() {
					@Override
					public void run() {
						b.askedIfUserWantsSpamPluginForFree = System.currentTimeMillis();
						b.save();
					}
				};
				com.jalnetor.commons.utils.AlertUtils.showConfirmWithLabels(getContext(), Strings.translate("Spam plugin"),
						Strings.translate(
								"Would you like to get the Spam Plugin Subscription for free? Click Yes to continue!"),
						Strings.yes(), Strings.no(), yes, no);
			}
		}
	}

	private void refreshMenuState() {
		menuState.updateCounterIcon();
	}

	/**
	 * Every command is ignored while isInactive() is true (destroyed or paused), and commands that
	 * carry uids are also ignored for an empty array; hasUids expects a non-null array. Help,
	 * feedback and debug skip these checks.
	 */
	private void subscribeMenuCommands() {
		getEvents().subscribe(eventHub, new com.elmelia.activity.menu.MenuCommands() {
			@Override
			public void onRetryUploads() {
				if (!MessagesListFragment.this.isInactive()) {
					com.elmelia.upload.UploadQueue.getInstance().flush();
				}
			}

			@Override
			public void onCustomAction(int actionId, String account, String[] uids, MenuItem item) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.startCustomAction(actionId, account, uids, item.getIntent());
				}
			}

			@Override
			public void onFolderOptions(String account, String path) {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.openFolderOptions(account, path);
				}
			}

			@Override
			public void onMarkSpam(String account, String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.markSpamTo(account, uids);
				}
			}

			@Override
			public void onRemove(String account, String[] uids, Runnable after, boolean notify, boolean clone) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.removeMessages(account, uids, after, notify, clone);
				}
			}

			@Override
			public void onMoveToSmartInbox(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.moveToSmartInbox(uids);
				}
			}

			@Override
			public void onMove(String[] uids, com.elmelia.SyncPolicy target) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.moveMessages(uids, target);
				}
			}

			@Override
			public void onSetSeen(String[] uids, boolean seen) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.setSeen(uids, seen);
				}
			}

			@Override
			public void onRetrySent() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.sentMailUploader.triggerUpload();
				}
			}

			@Override
			public void onMoveToSpam(String account, String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.moveToSpam(account, uids);
				}
			}

			@Override
			public void onSecondaryAction(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.runSecondaryAction(uids);
				}
			}

			@Override
			public void onSetFlagged(String[] uids, boolean flagged) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.setFlagged(uids, flagged);
				}
			}

			@Override
			public void onRefresh() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.refresh();
				}
			}

			@Override
			public void onForwardAsAttachments(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.forwardAsAttachments(uids);
				}
			}

			@Override
			public void onFilter() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.onFilterClick();
				}
			}

			@Override
			public void onSave(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.saveMessages(uids);
				}
			}

			@Override
			public void onInvalidate() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNotSpam(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.self().markHam(uids);
				}
			}

			@Override
			public void onSettings() {
				if (!MessagesListFragment.this.isInactive()) {
					CommonHelpers.startActivity(CommonHelpers.activityOf(MessagesListFragment.this.self()),
							GlobalPreferencesActivity.class);
				}
			}

			@Override
			public void onSpam(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.self().markSpam(uids);
				}
			}

			@Override
			public void onOpenThread() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.self().openThread();
				}
			}

			@Override
			public void onCategorize(String[] uids) {
				if (!MessagesListFragment.this.isInactive() && MessagesListFragment.this.hasUids(uids)) {
					MessagesListFragment.this.showCategoryPicker(uids);
				}
			}

			@Override
			public void onSearch() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.searchPanel.toggle();
				}
			}

			@Override
			public void onSort() {
				if (!MessagesListFragment.this.isInactive()) {
					MessagesListFragment.this.showSortDialog();
				}
			}

			@Override
			public void onHelp() {
				MessagesListFragment.this.openHelp();
			}

			@Override
			public void onFeedback() {
			}

			@Override
			public void onDebug() {
				MessagesListFragment.this.runThemeTests();
			}
		});
		// the items the dispatcher hands to MessageActions (Snooze, Print all)
		getEvents().subscribe(eventHub, new ListMessageActions(this));
		// The menu state is created here, after the commands are subscribed; setSearchCriteria
		// later calls into it.
		createMenuState();
	}

	/**
	 * Snapshots the current flags, model, folder type, checked set, criteria holder and search
	 * state. onCategoriesChanged builds a new one.
	 */
	private void createMenuState() {
		com.elmelia.activity.menu.MessageMenuFlags flags = getMenuFlags();
		menuState = new com.elmelia.activity.menu.MessageMenuState(getEvents(), getMdActivity(), flags, args.account,
				args.path, model, folderModel.getFolderInfo(), checkedSet, searchCriteriaHolder, isForceOnline(),
				searchPanel.getResultsState(), args.search);
	}

	private com.elmelia.activity.menu.MessageMenuFlags getMenuFlags() {
		return com.elmelia.activity.menu.MessageMenuFlags.forAccountFolder(args.account, args.path);
	}

	private boolean showTestDialog() {
		FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
		new TestDialogFragment().show(supportFragmentManager, "dialog");
		return true;
	}

	/**
	 * The pull-to-refresh view can be null when initialize stopped early.
	 */
	void onRefreshComplete() {
		if (pullToRefresh != null) {
			pullToRefresh.setRefreshComplete();
		}
		// the refresh's "Loading" ends with it, also when no sync changed the list (a refused licence check)
		presenter.clearListLoading();
	}

	private void onListTouched() {
	}

	/**
	 * Labels and sort codes are parallel arrays, so label i selects code i; for example, the
	 * recipient label maps to 7. Local folders lack the last three entries and codes 3, 4 and 5.
	 */
	private com.elmelia.collections.Pair<String[], Integer[]> buildSortChoices() {
		String[] choices;
		Integer[] choiceValues;
		// Local and system folders get only the date, subject, from and to choices.
		if (com.elmelia.checks.FolderNames.isLocalOrSystemFolder(args.path)) {
			choices = CommonHelpers.arrayOf(new String[] { getString(Strings.sortOrderDate), getString(Strings.sortOrderSubject),
					getString(Strings.sortOrderFrom), getString(Strings.sortOrderTo) });
			choiceValues = CommonHelpers.arrayOf(new Integer[] { 1, 2, 6, 7 });
		} else {
			choices = CommonHelpers.arrayOf(new String[] { getString(Strings.sortOrderDate), getString(Strings.sortOrderSubject),
					getString(Strings.sortOrderFrom), getString(Strings.sortOrderTo), getString(Strings.sortOrderFlag),
					getString(Strings.sortOrderReadUnread), getString(Strings.sortOrderAttachments) });
			choiceValues = CommonHelpers.arrayOf(new Integer[] { 1, 2, 6, 7, 3, 4, 5 });
		}
		return AppHelper.pairOf(choices, choiceValues);
	}

	private void showFilterDialog() {
		new MessagesFilterDialog(CommonHelpers.activityOf(this), args.account, args.path, getSearchCriteria())
				.show();
	}

	private void onStuckErrorClick() {
		openOutboxScreen();
	}

	/**
	 * Builds a report from the account's stored sync error. Protocol and domain are added only
	 * when the error has an exception, and a failure to look them up leaves them unset. "M004" is
	 * the tag given to AppHelper.tagReport.
	 */
	private void onErrorClick() {
		SyncError error = syncErrors.getError(args.account);
		if (error != null) {
			com.elmelia.reports.ErrorReport report = new com.elmelia.reports.ErrorReport(error.exception);
			report.details = error.detail;
			if (error.exception != null) {
				try {
					report.protocol = AccountUtils.getProtocol(args.account);
					report.domain = com.jalnetor.commons.utils.EmailDomains.getDomain(args.account);
				} catch (Exception e) {
				}
			}
			AppHelper.tagReport(report, "M004");
			com.elmelia.reports.ErrorReports.show(CommonHelpers.activityOf(this), report);
		}
	}

	/**
	 * Opens the local outbox with no account, under the outbox's display name.
	 */
	private void openOutboxScreen() {
		MessagesHostActivity.start(CommonHelpers.activityOf(this), null,
				com.elmelia.models.LocalFolders.getOutboxId(),
				com.elmelia.models.FolderNames.getFolderName(com.elmelia.models.FolderType.Outbox));
	}

	private void onShowCheckboxes() {
		swipeManager.openSwipe();
		setSelectionModeEnabled(true);
	}

	/**
	 * Flips between the two modes and lets applyMode bring the UI in line.
	 */
	private void toggleMode() {
		if (mode == MODE_NORMAL) {
			mode = MODE_SELECTION;
		} else {
			mode = MODE_NORMAL;
		}
		applyMode();
	}

	/**
	 * Selection mode starts an action mode: its creation stores it, adds the menu items and
	 * disables pull-to-refresh, and its destruction calls endSelection. Normal mode finishes any
	 * action mode and closes the swipe. Then the three icons are hidden and shown again only in
	 * normal mode when needed, the search button is enabled only in normal mode, queued flag
	 * changes are sent, and the options menu is rebuilt.
	 */
	private void applyMode() {
		if (mode == MODE_SELECTION) {
			getMdActivity().startActionModeCompat(new ActionMode.Callback() {
				@Override
				public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
					// After destruction the click is reported as handled and ignored.
					return MessagesListFragment.this.isDestroyed() ? true
							: MessagesListFragment.this.menuState.handleItemClick(item);
				}

				@Override
				public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
					MessagesListFragment.this.actionMode = actionMode;
					MessagesListFragment.this.menuState.addMenuItems(menu);
					MessagesListFragment.this.pullToRefresh.setEnabled(false);
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode actionMode) {
					MessagesListFragment.this.endSelection();
				}

				@Override
				public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
					// Returning false tells the action mode that the menu was not changed.
					return false;
				}
			});
		} else {
			if (actionMode != null) {
				actionMode.finish();
			}
			swipeManager.closeSwipe();
		}
		iconBars.errorIcon.setVisibility(View.GONE);
		iconBars.stuckIcon.setVisibility(View.GONE);
		iconBars.syncErrorIcon.setVisibility(View.GONE);
		if (mode != MODE_SELECTION) {
			// The stuck icon appears when the outbox holds messages and this list is not the
			// outbox itself.
			if (outboxState.hasOutbox() && !hasOutbox()) {
				showOutboxIcon();
			}
			if (syncErrors.hasError(args.account)) {
				showErrorIcons();
			}
		}
		if (mode == MODE_SELECTION) {
			listState.searchButton.setEnabled(false);
		} else {
			listState.searchButton.setEnabled(true);
		}
		applyPendingFlags();
		getMdActivity().invalidateOptionsMenu();
	}

	/**
	 * Sends the queued flag and seen changes through the list events, then empties both maps. For
	 * example, a swipe that made uid A unread leaves seenUpdates as {A=false}; this sends it, and
	 * the map is empty afterwards.
	 */
	final void applyPendingFlags() {
		if (!flaggedUpdates.isEmpty()) {
			UiHelper.applyFlags(getEvents(), flaggedUpdates, Flags.Flag.FLAGGED);
		}
		if (!seenUpdates.isEmpty()) {
			UiHelper.applyFlags(getEvents(), seenUpdates, Flags.Flag.SEEN);
		}
		flaggedUpdates.clear();
		seenUpdates.clear();
	}

	boolean hasOutbox() {
		// A list is the outbox either by folder name or by the local outbox id.
		return com.elmelia.checks.FolderNames.isOutboxFolder(args.path) || com.elmelia.models.LocalFolders.getOutboxId().equals(args.path);
	}

	private void showOutboxIcon() {
		iconBars.stuckIcon.setVisibility(View.VISIBLE);
	}

	private void showErrorIcons() {
		SyncError error = syncErrors.getError(args.account);
		if (error != null) {
			// Sync errors get their own icon; every other error type uses the general one.
			if (error.type == SyncErrorType.Sync) {
				iconBars.syncErrorIcon.setVisibility(View.VISIBLE);
			} else {
				iconBars.errorIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs when the action mode is destroyed, whether by the user or by finish() in applyMode or
	 * pauseSelection, and re-enables pull-to-refresh.
	 */
	private void endSelection() {
		selection.onRefreshFromUi();
		pullToRefresh.setEnabled(true);
	}

	private String[] getAccountNames() {
		return com.elmelia.AccountEmails.getAll().toArray(new String[0]);
	}

	/**
	 * The host asks before it uses the list view: hidden while the view is not made or not shown.
	 */
	boolean isListHidden() {
		return listView == null || listView.getVisibility() != View.VISIBLE;
	}

	private boolean hasDetailsPane() {
		// Two-pane layouts are recognised by the host activity having an R.id.details view.
		return CommonHelpers.activityOf(this).findViewById(R.id.details) != null;
	}

	private void openFolders() {
		// The folder list opens only for a real account that is not the combined inbox, and not in
		// single-folder mode.
		if (!CommonHelpers.isEmpty(args.account) && !AppHelper.isCombinedInbox(args.account)
				&& !AppHelper.isSingleFolderMode()) {
			FoldersListActivity.launch(getContext(), args.account, args.path);
		}
	}

	private com.elmelia.filter.SearchCriteria getSearchCriteria() {
		return searchCriteriaHolder.value;
	}

	private boolean isForceOnline() {
		return args.forceOnline;
	}

	private void hideSpamValidation() {
		// The views are bound late in initialize, so earlier calls find them null and do nothing.
		if (spamValidation != null && spamValidation.container != null) {
			spamValidation.container.setVisibility(View.GONE);
			spamValidation.tryNowButton.setVisibility(View.GONE);
		}
	}

	private void onTryNowClick() {
	}

	/**
	 * Copies the row's thread count, thread id, flagged state and size, plus this list's account,
	 * path, name and threading, into the state that openMessage uses.
	 */
	private BundleState createState(String uid, int index, com.elmelia.models.OperationResult row) {
		BundleState state = new BundleState();
		state.groupByThread = args.groupByThread;
		state.threadCount = row.count;
		state.threadId = row.threadId;
		state.uid = uid;
		state.index = index;
		state.details = row.flagged;
		state.size = row.size;
		state.account = args.account;
		state.path = args.path;
		state.name = args.name;
		return state;
	}

	private static String getAccount(BundleState state) {
		return state.account;
	}

	/**
	 * Runs once, from onActivityCreated on the UI thread. Any exception shows an error report and
	 * finishes the host activity. When the account no longer exists it shows a dialog, finishes
	 * the activity and returns early, leaving the later fields unset.
	 */
	private void initialize(Bundle bundle) {
		try {
			// Created on the calling UI thread; ListSwipeManager posts its swipe-state work
			// through it.
			handler = new Handler();
			if (bundle != null) {
				scrollPosition = bundle.getInt("Position", 0);
			}
			initServices();
			readArgs();
			combinedInbox = AppHelper.isCombinedInbox(args.account);
			operations = new OperationsCache(this, getActionEvents(), args.path, args.name, args.groupByThread,
					args.forceOnline);
			// Only plain folder lists (not forced online, not a thread view) are recorded as a
			// forward navigation.
			if (!args.forceOnline && args.threadId == -1) {
				AppHelper.navigateForward(args.account, args.path, args.name);
			}
			Activity activity = CommonHelpers.activityOf(this);
			lastSyncHeader = new com.elmelia.activity.messageslist.components.LastSyncTimeHeader(this, args);
			logBar = new com.jalnetor.logging.LogBar(activity, R.id.bottom_bars_container);
			rulesLoggingBanner = new RulesLoggingBanner(activity, R.id.bottom_bars_container);
			adStatisticPanel = new AdStatisticPanel(activity, R.id.bottom_bars_container);
			clearPrefsButton = new ClearPrefsButton(activity, R.id.bottom_bars_container);
			dataUsagePanel = new DataUsagePanel(activity, R.id.bottom_bars_container);
			if (args.account != null && !accountExists(args.account)) {
				AppHelper.showDialogAndFinish(getMdActivity(), Strings.accountNotFound());
				return;
			}
			if (args.account != null) {
				encodedAccount = AccountUtils.getProtocol(args.account);
				domain = com.jalnetor.commons.utils.EmailDomains.getDomain(args.account);
			}
			accountBar = new com.elmelia.bars.BackgroundErrorsBar(CommonHelpers.activityOf(this), getMdActivity(),
					R.id.bottom_bars_container);
			folderBar = new com.elmelia.bars.FolderBar(CommonHelpers.activityOf(this), this,
					R.id.bottom_bars_container, args.account);
			refreshFolderBar();
			errorBar = new com.elmelia.bars.OneTimeErrorBar(CommonHelpers.activityOf(this), R.id.bottom_bars_container);
			if (com.elmelia.checks.FolderNames.isSpamFolder(args.path)) {
				spamBar = new com.elmelia.bars.SpamAutoMoveBar(args.account, CommonHelpers.activityOf(this), getMdActivity(),
						R.id.bottom_bars_container);
			}
			// The connection status view is added only for incoming protocols that are not
			// pollable.
			if (showsConnectionStatus(encodedAccount)) {
				connectionStatus = new com.elmelia.connection2.ConnectionStatusView(args.account,
						CommonHelpers.activityOf(this), this, R.id.bottom_bars_container);
			}
			showSpamPluginOffer();
			Track.it("[MessagesListActivity] setupView", "ListLoading");
			setupListView();
			hideInfoBar();
			Context context = getContext();
			ViewGroup locationBackground = (ViewGroup) LayoutBuilder.wrap(new LinearLayout(context)).orientation(0)
					.gravity(16).getView();
			View location = View.inflate(getContext(), R.layout.location, null);
			LayoutBuilder.addToGroup(locationBackground, location);
			AppHelper.setActionBarView(getMdActivity(), locationBackground);
			LayoutBuilder.wrap(location).drawableRight(R.drawable.arrow);
			CommonHelpers.setBackgroundCompat(location, UiHelper.getLocationBackground(context));
			location.setOnClickListener(this);
			locationView = location;
			folderNameView = (TextView) CommonHelpers.findChild(location, R.id.location_folder);
			accountView = (TextView) CommonHelpers.findChild(location, R.id.location_account);
			// Theme 8 uses fixed colours. Themes with a colour primary take the opposite list
			// theme for contrast: a light primary gets the dark theme's colours. All other themes
			// use this list's style.
			if (Preferences.getTheme() == 8) {
				accountView.setTextColor(-7697782);
				folderNameView.setTextColor(-12961222);
			} else if (com.elmelia.theme.ThemeStyles.hasColorPrimary()) {
				MessagesListTheme listTheme;
				if (com.elmelia.theme.ThemeStyles.isPrimaryLight()) {
					listTheme = MessagesListTheme.getDarkTheme();
				} else {
					listTheme = MessagesListTheme.getLightTheme();
				}
				accountView.setTextColor(listTheme.listStyle.secondaryColor);
				folderNameView.setTextColor(listTheme.listStyle.primaryColor);
			} else {
				accountView.setTextColor(listStyle.secondaryColor);
				folderNameView.setTextColor(listStyle.primaryColor);
			}
			// Without folder support the location header is not a folder picker, so its background
			// is removed.
			if (com.elmelia.Protocols.supportsFolders(AccountUtils.getProtocol(args.account))) {
				locationView.setOnClickListener(this);
			} else {
				locationView.setBackgroundDrawable(null);
			}
			if (AppHelper.isSingleFolderMode()) {
				CommonHelpers.setBackgroundAll((Drawable) null, new View[] { locationView });
			}
			// The FAB belongs to the host activity's layout, not to this fragment's view.
			fab = (FloatingActionButton) CommonHelpers.findView(getHostActivity(), R.id.fab);
			if (com.elmelia.theme.ThemeStyles.hasColorPrimary()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					fab.setImageTintList(ColorStateList.valueOf(com.elmelia.theme.ThemeStyles.getOverflowTintColor()));
				} else if (com.elmelia.theme.ThemeStyles.isPrimaryLight()) {
					fab.setImageResource(R.drawable.ic_create_black_24dp);
				} else {
					fab.setImageResource(R.drawable.ic_create_white_24dp);
				}
			}
			// The FAB margin is recomputed whenever the list's bounds change, and once
			// immediately, because it depends on where the list ends relative to the master view.
			final View container = CommonHelpers.findView(this, android.R.id.list);
			final View master = CommonHelpers.findView(getActivity(), R.id.master);
			final Runnable updateFabMargin = new Runnable() {
				@Override
				public void run() {
					MessagesListFragment.this.updateFabMargin(container, master);
				}
			};
			container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				public void onBounds(int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
				}

				public boolean boundsChanged(int left, int top, int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					return left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
				}

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					onBounds(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
					if (boundsChanged(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
						updateFabMargin.run();
					}
				}
			});
			updateFabMargin.run();
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Stats.onFabClicked();
					MessagesListFragment.this.composeNew();
				}
			});
			if (!AppHelper.isFabEnabled()) {
				CommonHelpers.hide(new View[] { fab });
			}
			iconBars.errorIcon = findViewById(R.id.icons_bar_error);
			iconBars.syncErrorIcon = findViewById(R.id.icons_bar_sync_error);
			iconBars.stuckIcon = findViewById(R.id.icons_bar_stucked_error);
			iconBars.errorIcon.setOnClickListener(this);
			iconBars.syncErrorIcon.setOnClickListener(this);
			iconBars.stuckIcon.setOnClickListener(this);
			// Temporary connections are allowed or not according to the account, the path and the
			// force-online flag.
			serviceFacade = new com.elmelia.dispatch.ServiceFacade(args.account, args.path);
			serviceFacade.setAllowTemporalConnection(AppHelper.isTemporalConnectionAllowed(args.account, args.path, args.forceOnline));
			folderModel = new com.elmelia.models.FolderOperations(serviceFacade, args.account, args.path, args.name,
					args.groupByThread, isForceOnline());
			syncStatusReady = AppHelper.isSyncStatusReady(args.account, args.path, isForceOnline());
			localFolder = com.elmelia.checks.FolderNames.isLocalOrSystemFolder(args.path);
			// For local and system folders args.account is set to null from here on, so the
			// presenter, the recoverer, the controller, the model's folder parts and the swipe
			// actions see no account. The model still gets the original account through
			// accountBackup.
			String accountBackup = args.account;
			if (com.elmelia.checks.FolderNames.isLocalOrSystemFolder(args.path)) {
				args.account = null;
			}
			presenter = new MessagesListPresenter(this, args.account);
			listState.syncTimeHolder = presenter.getState();
			sentMailUploader = com.jalnetor.commons.di.ServiceLocator.get(com.elmelia.checks.SentMailUploader.class);
			spamTrainer = new SpamTrainer(this, folderModel, getEvents());
			actionHandler = new MessageRecoverer(getMdActivity(), args.account, folderModel);
			snapshot = new MessageSelection();
			// The snapshot is also the folder holder in listState, so the adapter and binder read
			// the same listing.
			listState.folderHolder = snapshot;
			controller = new MessageListController(args.account, args.path, args.groupByThread, args.threadId,
					snapshot, serviceFacade, isForceOnline(), getEvents());
			MessageCache tracker = new MessageCache();
			// The loader and the model share one store of the listed messages' flags. The loader gets
			// the thread id, so a thread view loads the thread's messages, otherwise the folder's.
			com.elmelia.cache.FlagsCache source = new com.elmelia.cache.FlagsCache();
			MessageLoader loader = new MessageLoader(getActionEvents(), args.path, args.groupByThread,
					args.threadId, serviceFacade, tracker, snapshot, source, isForceOnline());
			model = new MessagesListModel(getActionEvents(), snapshot, accountBackup, args.path, encodedAccount,
					loader, tracker, source, args.forceOnline, args.groupByThread, args.threadId, listState) {
				@Override
				protected void notifyChanged() {
					MessagesListFragment.this.onModelReloaded();
				}
			};
			searchPanel = new com.elmelia.activity.messageslist.components.SearchPanel(this, args, controller,
					listState);
			searchPanel.refresh();
			// Also creates menuState. It must run after searchPanel.refresh and before
			// setSearchCriteria, which calls menuState.updateFilterIcon.
			subscribeMenuCommands();
			selection = new SelectionController(checkedSet, getEvents(), getActionEvents(), model, snapshot);
			selection.restoreState(bundle);
			if (bundle != null) {
				selection.restoreState(bundle);
			}
			listState.accountEmail = args.account;
			// Avatars follow the snippets preference and are turned off in excluded folders.
			excludedFolder = com.elmelia.checks.FolderNames.isExcludedFolder(args.account, args.path);
			listState.showAvatars = Preferences.getReadOnly().showSnippets;
			if (excludedFolder) {
				listState.showAvatars = false;
			}
			listState.listView = listView;
			listState.folderKey = getEvents();
			listState.hostContext = new IconProvider(getContext());
			listState.accountHost = this;
			MessageListAdapter binder = new MessageListAdapter(getActionEvents(), args.account, args.path, model, checkedSet,
					selection, searchPanel.getQueryHolder(), listState);
			listState.dataSource = model;
			adapter = new MessagesListAdapter(listView, this, getMdActivity(), getActionEvents(), args.account, args.path,
					model, binder, hasThreadId(), searchPanel.getResultsState(), isForceOnline(), listState);
			// toItemIndex and isHeaderRow go through this controller, so it is stored before the
			// swipe manager and row controller that call them are built.
			listState.layoutManager = adapter.getAdsController();
			swipeManager = createSwipeManager();
			adapter.setSwipeManager(swipeManager);
			swipeRowController = new SwipeRowController(getActionEvents(), listView, binder, swipeManager,
					listState);
			if (model instanceof MessagesListModel) {
				model.setAdapter(adapter);
			}
			setListAdapter(adapter);
			// Task notifications from the facade show packet errors until the fragment is
			// destroyed; onDestroy removes this listener.
			mailListener = new com.elmelia.dispatch.MailListener() {
				@Override
				public void onNotification(Task task) {
					if (!MessagesListFragment.this.isDestroyed()) {
						MessagesListFragment.this.presenter.showPacketError(task);
					}
				}
			};
			Track.it("[MessagesListActivity] subscribe for notifications", "ListLoading");
			serviceFacade.addListener(mailListener);
			// Fires notifyOpened each time the first visible row changes to row 0. It tracks the
			// scroll position only while scrollTracking is set, and passes the visible ad
			// positions to the ad listener when there is one.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int lastFirstVisible = -1;

				private void onFirstVisibleChanged(int firstVisibleItem) {
					if (firstVisibleItem == 0) {
						MessagesListFragment.this.notifyOpened();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					if (lastFirstVisible != firstVisibleItem) {
						onFirstVisibleChanged(firstVisibleItem);
					}
					lastFirstVisible = firstVisibleItem;
					if (MessagesListFragment.this.scrollTracking) {
						MessagesListFragment.this.scrollPosition = firstVisibleItem;
					}
					if (MessagesListFragment.this.listState.adListener != null) {
						List<Integer> indexes = MessagesListFragment.this.getActionsSplit()
								.getAdPositions(firstVisibleItem, visibleItemCount);
						MessagesListFragment.this.listState.adListener.onVisibleAdIdxChange(indexes);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
			});
			listView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!MessagesListFragment.this.isDestroyed()) {
						MessagesListFragment.this.onListTouched();
					}
					return false;
				}
			});
			// The row's tag decides what happens. No tag: nothing. An error tag: an error report.
			// A checked row: nothing. A missing row: a toast. Drafts and Outbox rows open the
			// composer for a result with request code 3. Other rows are selected and opened. index
			// counts from the end: with 50 messages, position 0 gives index 50.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
					Stats.onItemClicked();
					if (!MessagesListFragment.this.isDestroyed()) {
						final Activity parentActivity = CommonHelpers
								.activityOf(MessagesListFragment.this.self());
						ItemTag tag = (ItemTag) com.elmelia.swipe.SwipeViews.getTag(view);
						if (tag != null) {
							int position = MessagesListFragment.this.toItemIndex(listPosition);
							final com.elmelia.models.OperationResult row = (com.elmelia.models.OperationResult) parent
									.getItemAtPosition(listPosition);
							if (tag.error != null) {
								ErrorActivity.showReport(parentActivity, tag.error,
										MessagesListFragment.this.encodedAccount, MessagesListFragment.this.domain,
										"Create messages list screen.");
							} else if (tag != null && !tag.checked) {
								if (row == null) {
									Toaster.showToast(Strings.messageNotFound());
								} else if (tag.text != null) {
									final String uid = tag.text;
									final int index = MessagesListFragment.this.model.getCount() - position;
									MessagesListFragment.this.pendingFolder.value = uid;
									if (MessagesListFragment.this.folderModel
											.getFolderInfo() == com.elmelia.models.FolderType.Drafts
											|| MessagesListFragment.this.folderModel
													.getFolderInfo() == com.elmelia.models.FolderType.Outbox) {
										String path = MessagesListFragment.this.folderModel.getFolderName();
										com.elmelia.activity.messagecompose.MessageComposeLauncher.startForResult(parentActivity,
												3, MessagesListFragment.this.args.account, path, uid);
									} else {
										MessagesListFragment.this.selectItem(listPosition);
										// For that protocol, messages over 7340032 bytes (7 × 1024
										// × 1024) open only after the user confirms; Cancel does
										// nothing.
										if (com.elmelia.Protocols.CONFIRM_LARGE_MESSAGES.equals(MessagesListFragment.this.encodedAccount)
												&& row.size > 7340032) {
											String message = Strings.largeMessageWarning();
											com.jalnetor.commons.utils.AlertUtils.showConfirm(parentActivity,
													Strings.largeMessageTitle(), message, new Runnable() {
														@Override
														public void run() {
															MessagesListFragment.this.openMessageAt(uid, index, row);
														}
													}, new Runnable() {
														@Override
														public void run() {
														}
													});
										} else {
											// An IllegalStateException whose message mentions
											// onSaveInstanceState is logged and swallowed; any
											// other one is rethrown.
											try {
												MessagesListFragment.this.openMessageAt(uid, index, row);
											} catch (IllegalStateException e) {
												Track.it(e);
												if (!StringUtils.contains(e.getMessage(), "onSaveInstanceState")) {
													throw e;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			});
			getListView().setLongClickable(true);
			// A long press checks the row's checkbox, records it in the selection and announces
			// the change, which puts the list into selection mode. It also opens the swipe when
			// new-style checkboxes are used, and consumes the press every time.
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int listPosition, long id) {
					int position = MessagesListFragment.this.toItemIndex(listPosition);
					ItemTag tag = (ItemTag) com.elmelia.swipe.SwipeViews.getTag(view);
					if (tag != null && tag.holder != null && tag.holder.checkable != null) {
						Checkable checkbox = tag.holder.checkable;
						checkbox.setChecked(true);
						MessagesListFragment.this.selection.setChecked(checkbox, true, position);
						MessagesListFragment.this.getActionEvents()
								.fire(com.elmelia.activity.messageslist.events.SelectionChangedListener.class)
								.onSelectionChanged(checkbox.isChecked());
						if (!AppHelper.useOldCheckboxes()) {
							MessagesListFragment.this.swipeManager.openSwipe();
						}
						MessagesListFragment.this.adapter.notifyDataSetChanged();
					}
					return true;
				}
			});
			Track.it("create", "Progress");
			presenter.showListLoading();
			// After an upload finishes, the lists showing the Outbox or Sent folder refresh. The
			// listener is registered only for local folders and removed in onDestroy.
			sentMailSwitch = new com.elmelia.mail.UploadListener() {
				@Override
				public void onUploaded() {
					MessagesListFragment.this.onFolderChanged(com.elmelia.models.FolderType.Outbox,
							com.elmelia.models.FolderType.Sent);
				}

				@Override
				public void onFailed() {
				}
			};
			if (localFolder) {
				com.elmelia.upload.UploadQueue.getInstance().add(sentMailSwitch);
			}
			setTitlesFromArgs();
			sender = new MessagesListSender(args.path, getMdActivity(), getActionEvents(), eventBus, serviceFacade);
			listEvents = new MessageListEvents(args.account, args.path, getMdActivity(), presenter);
			// The first load runs now if the app is ready, or else waits in pendingAction for the
			// next ShowListener event.
			if (controller != null) {
				Runnable reloader = new Runnable() {
					@Override
					public void run() {
						MessagesListFragment.this.controller.refresh();
						MessagesListFragment.this.searchPanel.reload(false);
					}
				};
				if (AppHelper.isReady()) {
					reloader.run();
				} else {
					pendingAction = reloader;
				}
			}
			// Needs menuState, which subscribeMenuCommands created above.
			setSearchCriteria(AppHelper.getMailboxKey(args.account, args.path));
			Track.it("[MessagesListActivity] created.", "ListLoading");
			// Runs once so the icon bars and search button start in the normal-mode state.
			applyMode();
			updateChoiceMode();
			if (args.selectFirst) {
				selectItem(0);
			}
			spamValidation.container = CommonHelpers.findView(this, R.id.spam_plugin_valiation);
			spamValidation.tryNowButton = (Button) CommonHelpers.findView(this, R.id.spam_plugin_valiation_try_now);
			spamValidation.tryNowButton.setOnClickListener(this);
			registerListeners();
			hideSpamValidation();
		} catch (Exception e) {
			ErrorActivity.showReport(CommonHelpers.activityOf(this), e, encodedAccount, domain,
					"Create messages list screen.");
			CommonHelpers.activityOf(this).finish();
		}
		Track.it("MessagesListActivity, <= onCreate ", "Speed");
	}

	/**
	 * A null criteria becomes an empty SearchCriteria, so the holder is not left null. The filter
	 * icon and the options menu are updated to match.
	 */
	private void setSearchCriteria(com.elmelia.filter.SearchCriteria criteria) {
		com.elmelia.filter.SearchCriteria value = criteria == null ? new com.elmelia.filter.SearchCriteria()
				: criteria;
		searchCriteriaHolder.value = value;
		menuState.updateFilterIcon();
		getMdActivity().invalidateOptionsMenu();
	}

	private void showTaskResult(Task task) {
		Activity activity = CommonHelpers.activityOf(this);
		if (task.isError()) {
			com.jalnetor.commons.utils.DialogUtils.showError(activity, task.error.getMessage());
		} else {
			log(Strings.taskDone());
		}
	}

	/**
	 * Only for accounts that allow undo. A different message still pending is released first, so
	 * only one undo is live. The snackbar stays up (Snackbar's indefinite length, -2) until the
	 * timer fires after cancelSentMailInterval seconds. The timer then dismisses it and, if the
	 * same message is still pending, releases it and sends the pending mail. Undo moves the
	 * message from the outbox back to drafts and clears the pending slot, so the timer later finds
	 * nothing and sends nothing.
	 */
	private void showUndoSend(final com.elmelia.models.OutgoingMessage message) {
		if (AppHelper.canUndoSent(com.jalnetor.commons.utils.StringUtils.asString(message.accountEmail))) {
			synchronized (UNDO_LOCK) {
				if (pendingUndoMessage != null && pendingUndoMessage.id != message.id) {
					releaseOutgoing(pendingUndoMessage.id);
				}
				pendingUndoMessage = message;
			}
			String notice = message.notice;
			final Snackbar snackbar = Snackbar.make(fab, notice, -2);
			TimerScheduler.scheduleAt(new TimerTask() {
				@Override
				public void run() {
					snackbar.dismiss();
					synchronized (MessagesListFragment.UNDO_LOCK) {
						if (MessagesListFragment.pendingUndoMessage == null) {
							return;
						}
						if (MessagesListFragment.pendingUndoMessage.id != message.id) {
							return;
						}
						MessagesListFragment.this.releaseOutgoing(message.id);
						MessagesListFragment.pendingUndoMessage = null;
					}
					// Called outside the lock, after the pending slot was cleared.
					AppHelper.sendPending();
				}
			}, DateUtils.certainSecondsLater(Preferences.getReadOnly().cancelSentMailInterval));
			snackbar.setAction(Strings.undo(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					synchronized (MessagesListFragment.UNDO_LOCK) {
						if (MessagesListFragment.pendingUndoMessage != null
								&& MessagesListFragment.pendingUndoMessage.id == message.id) {
							com.elmelia.models.MessageFolder outbox = com.elmelia.models.LocalFolders.getOutboxFolder();
							com.elmelia.models.MessageFolder drafts = com.elmelia.models.LocalFolders.getDraftsFolder();
							outbox.moveMessage(outbox.getMessage(message.id), drafts);
							MessagesListFragment.pendingUndoMessage = null;
						}
					}
				}
			});
			snackbar.show();
		}
	}

	/**
	 * A null task is ignored. The model drops the uids and a MessagesRemovedListener event is
	 * fired only when the task has no error, and the selection is reloaded either way.
	 */
	private void doMoveMessages(final String[] uids, com.elmelia.SyncPolicy target) {
		folderModel.deleteMessages(uids, target, new com.elmelia.dispatch.BaseListener() {
			@Override
			public void onNotification(Task task) {
				if (!MessagesListFragment.this.isDestroyed() && task != null) {
					if (task.error == null) {
						MessagesListFragment.this.model.remove(uids);
						CommonHelpers.getServiceLocator().fire(com.elmelia.activity.messageslist.events.MessagesRemovedListener.class)
								.onRemoved(CommonHelpers.toList(uids));
					}
					MessagesListFragment.this.selection.onRefreshAfterAction();
				}
			}
		});
	}

	/**
	 * As in setSeen: the warning toast does not stop the change, and the model updates only after
	 * the service succeeds.
	 */
	private void setFlagged(final String[] uids, final boolean flagged) {
		if (excludedFolder) {
			Toaster.showToast(Strings.excludedFolderNotice());
		}
		folderModel.setFlagged(uids, flagged, new com.elmelia.dispatch.BaseListener() {
			@Override
			public void onNotification(Task task) {
				if (!MessagesListFragment.this.isDestroyed() && task.isSuccess()) {
					MessagesListFragment.this.model.setFlagged(uids, flagged);
				}
			}
		});
	}

	private void setTitles(String account, String folderTitle) {
		// The activity title is cleared because the location header view shows the names; a null
		// account hides the account line.
		CommonHelpers.activityOf(this).setTitle(null);
		if (account == null) {
			CommonHelpers.goneAll(new View[] { accountView });
		} else {
			CharSequence displayName = com.elmelia.AccountEmails.getDisplayName(account);
			accountView.setText(displayName);
			CommonHelpers.showAll(new View[] { accountView });
		}
		folderNameView.setText(folderTitle);
	}

	/**
	 * Reads the four swipe slots, turns into None every action the account folder cannot perform,
	 * drops the Nones and keeps the rest in order. For example, Delete, Move, Archive and None in
	 * a folder that cannot delete becomes Move and Archive. The first three visible actions then
	 * set the static icons and labels that SwipeManager draws.
	 */
	private void setupSwipeActions(String account) {
		Preferences cs = Preferences.getReadOnly();
		com.elmelia.activity.menu.MessageMenuFlags flags = com.elmelia.activity.menu.MessageMenuFlags.forAccountFolder(account,
				args.path);
		ActionType[] slots = { cs.slot0, cs.slot1, cs.slot2, cs.slot3 };
		for (int i = 0; i < slots.length; i++) {
			if (!flags.canDelete()) {
				slots[i] = excludeAction(slots[i], ActionType.Delete);
			}
			if (!flags.canMove()) {
				slots[i] = excludeAction(slots[i], ActionType.Move);
			}
			if (!flags.canMoveToSpam()) {
				slots[i] = excludeAction(slots[i], ActionType.MoveToSpam);
			}
			if (!flags.canArchive()) {
				slots[i] = excludeAction(slots[i], ActionType.Archive);
			}
			if (!flags.canUseSaneBox()) {
				slots[i] = excludeAction(slots[i], ActionType.SaneBox);
			}
		}
		List<ActionType> list = CommonHelpers.newList();
		for (ActionType action : slots) {
			if (action != ActionType.None) {
				list.add(action);
			}
		}
		swipeActions = new ActionsSplit(list);
		ActionType first = swipeActions.getVisibleAction(0);
		SwipeManager.firstDrawable = UiHelper.getSwipeActionIcon(first);
		SwipeManager.firstLabel = ActionLabels.getActionLabel(first);
		ActionType second = swipeActions.getVisibleAction(1);
		SwipeManager.secondDrawable = UiHelper.getSwipeActionIcon(second);
		SwipeManager.secondLabel = ActionLabels.getActionLabel(second);
		ActionType third = swipeActions.getVisibleAction(2);
		SwipeManager.thirdDrawable = UiHelper.getSwipeActionIcon(third);
		SwipeManager.thirdLabel = ActionLabels.getActionLabel(third);
	}

	/**
	 * Runs the command CommandFactory.empty builds for the path on the account's facade, then
	 * shows the task result on the UI thread.
	 */
	private void applyFolderOptions(String account, String path) {
		new com.elmelia.dispatch.ServiceFacade(account).addTask(
				com.jalnetor.commons.utils.CommandFactory.empty(path), new com.elmelia.dispatch.BaseListener() {
					@Override
					public void onNotification(final Task task) {
						MessagesListFragment.this.ui(new Runnable() {
							@Override
							public void run() {
								MessagesListFragment.this.onTaskFinished(task);
							}
						});
					}
				});
	}

	private boolean accountExists(String account) {
		return com.elmelia.AccountEmails.hasAccount(account);
	}

	/**
	 * Only calls updateFastScroll, which can only turn fast scroll back on.
	 */
	private void restoreFastScroll(int position) {
		updateFastScroll();
	}

	private void markSpam(String[] uids) {
		spamTrainer.markSpam(uids);
	}

	private boolean showsConnectionStatus(String protocol) {
		return AccountTypes.isIncoming(protocol) && !AccountTypes.isPollable(protocol);
	}

	/**
	 * Fast scroll is off while a row is swiped. In the combined inbox the row's label account
	 * picks the actions; a row that is missing or has no label gets blank icons, and its labels
	 * are left as they were. Other lists use this list's account.
	 */
	private void prepareSwipe(int listPosition) {
		listView.setFastScrollEnabled(false);
		if (isCombinedInboxView()) {
			int index = toItemIndex(listPosition);
			com.elmelia.models.OperationResult row = model.getMessage(index);
			if (row != null && row.label != null) {
				setupSwipeActions(row.label);
			} else {
				SwipeManager.firstDrawable = UiHelper.getSwipeActionIcon(ActionType.None);
				SwipeManager.secondDrawable = UiHelper.getSwipeActionIcon(ActionType.None);
				SwipeManager.thirdDrawable = UiHelper.getSwipeActionIcon(ActionType.None);
			}
		} else {
			setupSwipeActions(args.account);
		}
	}

	private void runSecondaryAction(String[] uids) {
		actionHandler.recoverMessages(uids);
	}

	/**
	 * The account is compared ignoring case here, while isCurrentFolder compares account and path
	 * exactly.
	 */
	private boolean isCurrentAccount(String account) {
		return StringUtils.equalsIgnoreCase(account, args.account);
	}

	/**
	 * Every caller uses the value the ads controller's getRowTypeOf returns for the list position
	 * as the model index.
	 */
	private int toItemIndex(int listPosition) {
		return getActionsSplit().getRowTypeOf(listPosition);
	}

	private com.elmelia.operations.MessageMover getMover(String account) {
		return getOperations(account).mover;
	}

	/**
	 * Each message becomes one message/rfc822 attachment named by its subject (or the no-subject
	 * text) and pointing at a content URI built from the app authority and the local-prefixed id.
	 * A progress dialog stays up until loading finishes; once the attachments are ready they are
	 * promoted and the composer starts with them serialized in "ComposeAttachments".
	 */
	private void forwardAsAttachments(String[] uids) {
		final Context context = getContext();
		AttachmentsListener onReady = new AttachmentsListener() {
			@Override
			public void onReady(List<com.elmelia.models.Attachment2> attachments) {
				com.elmelia.models.Attachment2.promoteAll(attachments);
				Intent intent = new Intent("android.intent.action.SEND");
				intent.setClassName(context, MessageComposeActivity.class.getName());
				intent.putExtra("ComposeAttachments", com.elmelia.attachments.AttachmentSerializer.serialize(attachments));
				context.startActivity(intent);
			}
		};
		Runnable onFinished = new Runnable() {
			@Override
			public void run() {
				MessagesListFragment.this.hideProgress();
			}
		};
		ParsedUids parsed = PrefixedUid.parseAll(uids);
		List<com.elmelia.categorization.CategorizedMessage> messages = AppHelper.categories()
				.getMessages(CommonHelpers.asList(parsed.uids));
		List<com.elmelia.models.Attachment2> attachments = CommonHelpers.newList();
		for (com.elmelia.categorization.CategorizedMessage message : messages) {
			com.elmelia.models.Attachment2 attachment = new com.elmelia.models.Attachment2();
			attachment.fileName = message.subject;
			if (CommonHelpers.isEmpty(attachment.fileName)) {
				attachment.fileName = Strings.noSubject();
			}
			attachment.contentType = "message/rfc822";
			attachment.contentUri = String.format("content://%s/%s", AppHelper.getAppAuthority(), PrefixedUid.join(PrefixedUid.LOCAL_PREFIX, message.id));
			attachments.add(attachment);
		}
		showProgress();
		AppHelper.loadAttachments(getMdActivity(), attachments, onReady::onReady, onFinished);
	}

	private com.elmelia.foldermove.SpamFolderChooser spamMarkerOf(String account) {
		return getSpamMarker(account);
	}

	/**
	 * -1 means no top index. Otherwise the model index is turned into a list position that counts
	 * the ad rows before it is selected.
	 */
	private void onTopIndexChanged(int index) {
		if (index != -1) {
			AdsListController split = listState.layoutManager;
			if (split != null) {
				selectItem(split.getPositionWithAds(index));
			}
		}
	}

	/**
	 * A failure opens the error screen instead of propagating.
	 */
	private void saveMessages(String[] uids) {
		try {
			com.elmelia.export.MessageSaver.save(getContext(), args.account, args.path, uids);
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
	}

	private SpamTrainer getSpamReporter(String account) {
		return getOperations(account).spamReporter;
	}

	private void releaseOutgoing(int id) {
		// Looks up the outbox message by id, clears its undo flag and writes it back.
		com.elmelia.models.MessageFolder store = com.elmelia.models.LocalFolders.getOutboxFolder();
		com.elmelia.models.ComposeState message = store.getMessage(id);
		// hasAttachments is the field the message store keeps in the canUndoSent column.
		message.hasAttachments = false;
		store.updateMessage(message);
	}

	private com.elmelia.foldermove.SpamFolderChooser getSpamMarker(String account) {
		return getOperations(account).spamMarker;
	}

	/**
	 * Movers, spam markers and spam reporters come from a cache kept per account.
	 */
	private AccountOperations getOperations(String account) {
		return operations.get(account);
	}

	protected void onOpenThreadRequest() {
		if (menuState != null && !hasThreadId()) {
			openThread();
		}
	}

	protected void rateApp() {
		UiHelper.rateApp(getContext());
	}

	/**
	 * Each call creates a new dialog and hideProgress dismisses only the latest one.
	 */
	public void showProgress() {
		progressDialog = new Dialog(getContext());
		progressDialog.setTitle(Strings.pleaseWait());
		progressDialog.show();
	}

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public ListState getListState() {
		return listState;
	}

	/**
	 * Same measure as updateFabMargin(View, View) but without the extra 16dp.
	 */
	protected void recalcFabMargin() {
		Rect containerBounds = CommonHelpers.getScreenRect(CommonHelpers.findView(this, android.R.id.list));
		AppHelper.fabMargin = CommonHelpers
				.getScreenRect(CommonHelpers.findView(getActivity(), R.id.master)).bottom
				- containerBounds.bottom;
		updateFabMargin();
	}

	protected void toggleExperimentalFlag() {
		AppHelper.experimentalToggle = !AppHelper.experimentalToggle;
	}

	/**
	 * Writes a fixed test destination into saveToUri and saves it.
	 */
	protected void setTestSaveUri() {
		Preferences cs = Preferences.getWritable();
		cs.saveToUri = "net://Test User-714:fake@dropbox/";
		cs.save();
	}

	/**
	 * Builds a draft with a text body and one inline multipart/mixed attachment that has no
	 * content URI, then prints the resulting MIME text; any exception is logged.
	 */
	protected void testMimeBuild() {
		try {
			com.elmelia.mail.MessageDraft draft = new com.elmelia.mail.MessageDraft();
			draft.format = 2;
			draft.body.text = "Text";
			com.elmelia.models.Attachment2 attachment = new com.elmelia.models.Attachment2();
			attachment.contentType = "multipart/mixed";
			attachment.contentUri = null;
			attachment.fileName = "1";
			attachment.inline = true;
			draft.attachments.add(attachment);
			SMTPMessage message = com.elmelia.mail.MimeBuilder.build(draft);
			message.saveChanges();
			String text = AppHelper.toMimeString((Message) message);
			System.out.println(text);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Starts an OAuth flow with fixed flow and provider ids and request code 43; experimentB
	 * differs only in the ids.
	 */
	protected void experimentA() {
		Bundle bundle = new Bundle();
		bundle.putInt("OAuthProviderId", 6);
		com.elmelia.oauth.OAuthFlow.forId(2).start(getActivity(), bundle, 43);
	}

	protected void experimentB() {
		Bundle bundle = new Bundle();
		bundle.putInt("OAuthProviderId", 1);
		com.elmelia.oauth.OAuthFlow.forId(1).start(getActivity(), bundle, 43);
	}

	/**
	 * Clicking any item opens the same menu again, anchored on that item.
	 */
	protected void showTestSubMenu(View view) {
		List<MenuItem2> items = CommonHelpers.newList();
		items.add(AppHelper.newMenuItem(71, Strings.runTest()));
		items.add(AppHelper.newMenuItem(72, Strings.subMenu()));
		AppHelper.showMenu(view, items, new com.jalnetor.commons.overflow.ToolbarItemListener() {
			@Override
			public void onItemClick(int id, View anchor) {
				MessagesListFragment.this.showTestSubMenu(anchor);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});
	}

	/**
	 * Times a Noop task on the account's facade; the builder shows "Running..." until the callback
	 * writes the elapsed whole seconds.
	 */
	protected void runTest(final LayoutBuilder c) {
		Task task = new Task(TaskType.Noop);
		final com.jalnetor.commons.timing.Stopwatch stopwatch = AppHelper.testStopwatch = new com.jalnetor.commons.timing.Stopwatch();
		c.text("Running...");
		com.elmelia.dispatch.BaseListener callback = new com.elmelia.dispatch.BaseListener() {
			public void showElapsed(LayoutBuilder builder, com.jalnetor.commons.timing.Stopwatch watch) {
				builder.text(TimeUtils.formatDuration(watch.elapsedMillis() / 1000L));
			}

			@Override
			public void onNotification(Task done) {
				stopwatch.stop();
				showElapsed(c, stopwatch);
			}
		};
		new com.elmelia.dispatch.ServiceFacade(args.account).addTask(task, callback);
	}

	/**
	 * The action runs only after the user confirms in the forced dialog.
	 */
	public void confirmAndRun(final com.elmelia.activity.folderslist.ConfirmedAction action) {
		new com.elmelia.activity.ConfirmDeleteAction(CommonHelpers.activityOf(this)) {
			@Override
			protected void onConfirmed() {
				action.run();
			}
		}.forceConfirm(Strings.confirmTitle(), Strings.confirmMessage());
	}

	/**
	 * Criteria for another account or folder are ignored; both are compared ignoring case.
	 */
	protected void onSearchChanged(com.elmelia.filter.SearchCriteria criteria) {
		if (StringUtils.equalsIgnoreCase(criteria.email, args.account)
				&& StringUtils.equalsIgnoreCase(criteria.path, args.path)) {
			setSearchCriteria(criteria);
		}
	}

	/**
	 * Posts again so the result is shown on the UI thread whatever thread calls this.
	 */
	protected void onTaskFinished(final Task task) {
		ui(new Runnable() {
			@Override
			public void run() {
				MessagesListFragment.this.showTaskResult(task);
			}
		});
	}

	/**
	 * A null account falls back to this list's account. Account types with a spam folder move the
	 * messages to the account's spam folder (picked and saved the first time); the others send a
	 * spam report.
	 */
	protected void moveToSpam(String account, String[] uids) {
		if (account == null) {
			account = args.account;
		}
		if (com.elmelia.Protocols.supportsSpecialFolders(AccountUtils.getProtocol(account))) {
			markSpamTo(account, uids);
		} else {
			getSpamReporter(account).markSpam(uids);
		}
	}

	/**
	 * Idempotent: asking for the mode already in effect changes nothing. Fragments whose
	 * isDestroyed check is true (its MdActivity host is gone or finishing) are skipped.
	 */
	protected void setSelectionModeEnabled(boolean selected) {
		if (!isDestroyed()) {
			if (selected) {
				if (mode == MODE_SELECTION) {
					return;
				}
				toggleMode();
			} else {
				if (mode == MODE_NORMAL) {
					return;
				}
				toggleMode();
			}
			updateActionModeTitle();
		}
	}

	/**
	 * The uids are not used; the whole selection is reloaded unless it is suspended.
	 */
	protected void onForceRefreshSelection(String[] uids) {
		selection.refreshIfNotSuspended();
	}

	protected boolean isCurrentFolder(String account, String path) {
		return StringUtils.equals(account, args.account) && StringUtils.equals(path, args.path);
	}

	protected void openFolderOptions(final String account, final String path) {
		confirmAndRun(new com.elmelia.activity.folderslist.ConfirmedAction() {
			@Override
			public void run() {
				MessagesListFragment.this.applyFolderOptions(account, path);
			}
		});
	}

	protected void markSpamTo(String account, String[] uids) {
		getSpamMarker(account).startPick(uids);
	}

	/**
	 * Header rows have no message behind them, so the swipe callbacks skip them.
	 */
	protected boolean isHeaderRow(int position) {
		return getActionsSplit().getRowTypeForAds(position) == rowTypeFour;
	}

	/**
	 * Empty arrays stop the menu commands; a null array would throw here.
	 */
	protected boolean hasUids(String[] uids) {
		return uids.length != 0;
	}

	/**
	 * -1 means nothing. In two-pane layouts the row is scrolled to and checked; in single-pane
	 * layouts hideDetails is called instead.
	 */
	protected void selectItem(int position) {
		if (position != -1) {
			if (hasDetailsPane()) {
				listView.setSelection(position);
				listView.setItemChecked(position, true);
			} else {
				hideDetails();
			}
		}
	}

	protected void markHam(String[] uids) {
		spamTrainer.markHam(uids);
	}

	protected boolean isNullOrEmpty(String value) {
		return StringUtils.isNullOrEmpty(value);
	}

	/**
	 * Sends the column for this account, path and search mode to the sort watcher on the global
	 * bus.
	 */
	protected void requestSortChange(int sortMode) {
		com.elmelia.filter.SortOptions options = new com.elmelia.filter.SortOptions();
		options.email = args.account;
		options.path = args.path;
		options.searchMode = args.search;
		options.column = sortMode;
		// the sort watcher stores it (a second pick of the same column flips its direction) and tells the lists
		eventBus.fire(com.elmelia.filter.SortModeObserver.class).onChanged(options);
	}

	/**
	 * Moves to the same fixed special folder id that the special folder intent and tracking use.
	 */
	protected void moveToSmartInbox(String[] uids) {
		getCurrentMover().move(uids, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}

	/**
	 * The index is flipped against snapshot.folderId, and the list position counting ads is then
	 * selected. Nothing happens after onDestroy has nulled the snapshot.
	 */
	public void scrollToPosition(int index) {
		MessageSelection current = snapshot;
		if (current != null) {
			selectItem(getActionsSplit().getPositionWithAds(IndexUtils.flipIndex(index, current.folderId)));
		}
	}

	/**
	 * The picker fills the one-element array, and afterOk assigns that category off the UI thread;
	 * a null pick makes assignCategory do nothing.
	 */
	protected void showCategoryPicker(final String[] uids) {
		final CategoryRow[] picked = new CategoryRow[1];
		Runnable afterOk = new Runnable() {
			@Override
			public void run() {
				MessagesListFragment.this.assignCategoryAsync(uids, picked[0]);
			}
		};
		AppHelper.showCategoryPicker(getContext(), picked, afterOk);
	}

	/**
	 * Tells the host activity that this list is showing its top row.
	 */
	protected void notifyOpened() {
		getMdActivity().getEvents().fire(ListOpenedListener.class).onOpened(this);
	}

	protected void onCheckboxesVisible() {
		Track.me("Bug", "[onCheckboxesVisible] this = %s", this);
	}

	protected void onCheckboxesHidden() {
	}

	/**
	 * Reapplying the mode refreshes the icon bars; it is skipped in selection mode, where
	 * applyMode would start a new action mode.
	 */
	protected void onTick() {
		if (mode == MODE_NORMAL) {
			applyMode();
		}
	}

	/**
	 * Same refresh as onTick, for account change events.
	 */
	protected void onAccountChanged() {
		if (mode == MODE_NORMAL) {
			applyMode();
		}
	}

	protected void onSelectionUpdated() {
		updateSelectionMode();
	}

	protected void onModeUpdated() {
		updateSelectionMode();
	}

	/**
	 * Reads several theme attributes, prints dates formatted and parsed under different locales,
	 * and when AppHelper.isFlagSet() holds, writes the swipe icon at four densities. When
	 * diagnostics are also unlocked, it builds a scrolling dialog of test controls.
	 */
	protected void runThemeTests() {
		Resources.Theme theme = getContext().getTheme();
		ThemeUtils.getStringAttr(theme, R.attr.styleName);
		ThemeUtils.getStringAttr(theme, R.attr.styleNameV2);
		ThemeUtils.getColorAttr(theme, R.attr.foo1);
		ThemeUtils.getStringAttr(theme, R.attr.foo2);
		Integer.valueOf(ThemeUtils.getIntegerAttr(theme, R.attr.foo3, -1));
		System.nanoTime();
		Resources.Theme theme2 = getResources().newTheme();
		theme2.applyStyle(R.style.Md_Dark, true);
		ThemeUtils.getStringAttr(theme2, R.attr.styleName);
		ThemeUtils.getStringAttr(theme2, R.attr.styleNameV2);
		ThemeUtils.getColorAttr(theme2, R.attr.foo1);
		// The TypedArray is recycled in the finally block, even when the read throws.
		TypedArray ta = theme2.obtainStyledAttributes(R.styleable.StyleNameV2);
		try {
			com.jalnetor.commons.utils.StringUtils.asString((CharSequence) ta.getString(0));
		} finally {
			ta.recycle();
		}
		log("Restart timer: %s", alarmHolder.alarm);
		Calendar cal = Calendar.getInstance();
		cal.set(2018, 1, 28, 1, 26, 19);
		Date date = cal.getTime();
		String actual = formatDate(date, new Locale("en"));
		System.out.println("Result: " + actual);
		actual = formatDate(date, new Locale("ar"));
		System.out.println("Result: " + actual);
		actual = formatDate(date, new Locale("bn"));
		System.out.println("Result: " + actual);
		String expected = formatDate(date, new Locale("en"));
		Locale[] availableLocales = Locale.getAvailableLocales();
		// Prints only the locales whose output differs from the English one.
		for (Locale locale : availableLocales) {
			String actualResult = formatDate(date, locale);
			if (CommonHelpers.notEquals(actualResult, expected)) {
				System.out.println(String.format("locale: %s, date: %s)", locale, actualResult));
			}
		}
		try {
			Date d = parseDate("2018-02-28T01:26:19Z", new Locale("en"));
			System.out.println("Parsed: " + d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			Date d = parseDate("2018-02-28T01:26:19Z", new Locale("ar"));
			System.out.println("Parsed: " + d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			Date d = parseDate(
					"\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("en"));
			System.out.println("Parsed: " + d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			Date d = parseDate(
					"\u00d9\u00a2\u00d9\u00a0\u00d9\u00a1\u00d9\u00a8-\u00d9\u00a0\u00d9\u00a2-\u00d9\u00a2\u00d9\u00a8T\u00d9\u00a0\u00d9\u00a1:\u00d9\u00a2\u00d9\u00a6:\u00d9\u00a1\u00d9\u00a9Z",
					new Locale("ar"));
			System.out.println("Parsed: " + d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (AppHelper.isFlagSet()) {
			int icon = R.drawable.ic_bug_report_black_18dp;
			try {
				// 160, 240, 320 and 480 are the standard mdpi, hdpi, xhdpi and xxhdpi densities,
				// matching the output folders.
				saveSwipeIcon(icon, 160, "output/drawable-mdpi/ic_swipe_move_to_spam.png");
				saveSwipeIcon(icon, 240, "output/drawable-hdpi/ic_swipe_move_to_spam.png");
				saveSwipeIcon(icon, 320, "output/drawable-xhdpi/ic_swipe_move_to_spam.png");
				saveSwipeIcon(icon, 480, "output/drawable-xxhdpi/ic_swipe_move_to_spam.png");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (AppHelper.isDiagnosticsUnlocked()) {
				Context context = ContextThemes.createDialogContext(getContext());
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog[] dialogs = new AlertDialog[1];
				LayoutBuilder b = LayoutBuilder.wrap(new ScrollView(context));
				LayoutBuilder c = LayoutBuilder.addChild(b, new LinearLayout(context)).orientation(1).matchBoth()
						.paddingAll(com.jalnetor.commons.utils.DimensionUtils.dipToPx(24));
				LayoutBuilder marginGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(marginGroup, new TextView(context)).text("FAB marging:");
				// Setting a margin stores it in AppHelper.fabMargin and applies it to the FAB at
				// once.
				Latch<Integer> marginLatch = new Latch<Integer>() {
					@Override
					public void set(Integer value) {
						AppHelper.fabMargin = value;
						MessagesListFragment.this.updateFabMargin();
					}

					@Override
					public Integer get() {
						return AppHelper.fabMargin;
					}
				};
				addLatchOption(context, marginGroup, marginLatch, 0, "0dip");
				addLatchOption(context, marginGroup, marginLatch, com.jalnetor.commons.utils.DimensionUtils.dipToPx(16), "16dp");
				addLatchOption(context, marginGroup, marginLatch, com.jalnetor.commons.utils.DimensionUtils.dipToPx(24), "24dp");
				addLatchOption(context, marginGroup, marginLatch, com.jalnetor.commons.utils.DimensionUtils.dipToPx(32), "32dp");
				addLatchOption(context, marginGroup, marginLatch, com.jalnetor.commons.utils.DimensionUtils.dipToPx(48), "48dp");
				addLatchOption(context, marginGroup, marginLatch, com.jalnetor.commons.utils.DimensionUtils.dipToPx(56),
						"56dp");
				LayoutBuilder.addChild(c, new Button(context)).text("Sanebox").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putInt("OAuthProviderId", 5);
						com.elmelia.oauth.OAuthFlow.forId(2).start(MessagesListFragment.this.getActivity(), bundle,
								43);
					}
				});
				// Opens the same resource URI as a stream, an asset descriptor and a file
				// descriptor, logging each failure on its own so all three are tried.
				LayoutBuilder.addChild(c, new Button(context)).text("android.resource://")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								ContentResolver resolver = CommonHelpers.getAppContentResolver();
								Uri uri = Uri.parse("android.resource://com.elmelia/drawable/answered");
								try {
									resolver.openInputStream(uri).close();
								} catch (Exception e) {
									Track.it(e);
								}
								try {
									resolver.openAssetFileDescriptor(uri, "r").close();
								} catch (Exception e) {
									Track.it(e);
								}
								try {
									resolver.openFileDescriptor(uri, "r").close();
								} catch (Exception e) {
									Track.it(e);
								}
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Test sub menus").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						MessagesListFragment.this.showTestSubMenu(view);
					}
				});
				LayoutBuilder.addChild(c, new Button(context)).text("Assert address categorization")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MessagesListFragment.this.assertAddressCategories();
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Add account > Google")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Bundle bundle = new Bundle();
								bundle.putInt("OAuthProviderId", 1);
								com.elmelia.oauth.OAuthFlow.forId(2).start(MessagesListFragment.this.getActivity(),
										bundle, 43);
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Corrupt OAuth Token")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.corruptAllAuthTokens();
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Refresh OAuth Token")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.refreshAllOAuthTokens();
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Manage SmartInbox Categories")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								CommonHelpers.startActivity(MessagesListFragment.this.getContext(),
										ManageCategoriesActivity.class);
							}
						});
				// Runs the migration step directly on the main database.
				LayoutBuilder.addChild(c, new Button(context)).text("MigrationTo108 tests")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MigrationTo108.update_offline_mailbox_messages_table(AppHelper.getDatabase());
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text(Strings.mailFilteringRules())
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								RulesListActivity.start(MessagesListFragment.this.getContext(),
										com.elmelia.rules.RuleGroup.MailFiltering);
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("MigrationTo107 tests")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MigrationTo107.update_preferences_table(AppHelper.getDatabase());
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Add duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								com.elmelia.database.Database db = AppHelper.getDatabase();
								AppHelper.addDuplicates(db, PeopleRow.class);
								AppHelper.addDuplicates(db, SpecialFolderRow.class);
								AppHelper.addDuplicates(db, FolderRow.class);
								AppHelper.addDuplicates(db, NotificationRow.class);
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Remove duplicates (ActiveRecords)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								MigrationTo106.remove_duplicates(AppHelper.getDatabase());
							}
						});
				LayoutBuilder.addChild(c, new AppCompatCheckBox(context)).text("Show both aggregate and separate notifications")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.showBothNotifications = ((CheckBox) view).isChecked();
							}
						}).checked(AppHelper.showBothNotifications);
				// Copies the main database file to external storage; an IOException is only
				// logged.
				LayoutBuilder.addChild(c, new Button(context)).text("Main DB -> /sdcard/01.db")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									com.jalnetor.commons.utils.IoUtils.copyFile(
											new File(StoragePaths.getMainDbPath()),
											new File("/sdcard/01.db"));
								} catch (IOException e) {
									MessagesListFragment.this.log(e.toString());
								}
							}
						});
				LayoutBuilder.addChild(c, new Button(context)).text("Identities").onClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						IdentitiesListActivity.start(MessagesListFragment.this.getContext());
					}
				});
				// Opens the editor for the first mail filtering rule, or logs that there is none.
				LayoutBuilder.addChild(c, new Button(context)).text("Rule editor (first mail filtering rule)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Rule rule = com.jalnetor.commons.utils.Utils.first(com.jalnetor.commons.di.ServiceLocator
										.get(com.elmelia.rules.RuleStore.class)
										.getRules(com.elmelia.rules.RuleGroup.MailFiltering));
								if (rule == null) {
									MessagesListFragment.this.log("No mail filtering rules found");
								} else {
									RuleEditorMatchBy.start(MessagesListFragment.this.getActivity(), rule.id);
								}
							}
						});
				LayoutBuilder colorGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(colorGroup, new TextView(context)).text("Nav drawer icons color:");
				addNavColorOption(context, colorGroup, com.elmelia.theme.ThemeColor.Blue, "Blue");
				addNavColorOption(context, colorGroup, com.elmelia.theme.ThemeColor.Orange, "Orange");
				addNavColorOption(context, colorGroup, com.elmelia.theme.ThemeColor.ColorPrimary, "colorPrimary");
				addNavColorOption(context, colorGroup, com.elmelia.theme.ThemeColor.ColorPrimaryDark,
						"colorPrimaryDark");
				LayoutBuilder.addChild(c, new Button(context)).text("Dump Accounts (see System.out)")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								StringBuilder dump = new StringBuilder();
								String table = com.jalnetor.sql.TableDumper.dump(AppHelper.getDatabase(), "accounts");
								dump.append(table + "\n");
								for (String name : com.elmelia.AccountEmails.getAll()) {
									com.elmelia.models.AccountRecord record = AccountUtils.getAccount(name);
									dump.append(String.format("%s, %s\n", record.id, record.email));
								}
								System.out.println(dump.toString());
							}
						});
				LayoutBuilder fabGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(fabGroup, new TextView(context)).text("FAB:");
				// Unlike the other latches, this one persists the value in Preferences.
				Latch<Boolean> fabLatch = new Latch<Boolean>() {
					@Override
					public void set(Boolean value) {
						Preferences cs = Preferences.getWritable();
						cs.fab = value;
						cs.save();
					}

					@Override
					public Boolean get() {
						return Preferences.getReadOnly().fab;
					}
				};
				addLatchOption(context, fabGroup, fabLatch, true, "Turn On");
				addLatchOption(context, fabGroup, fabLatch, false, "Turn Off");
				LayoutBuilder searchGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(searchGroup, new TextView(context)).text("On search cross clicked:");
				addSearchCrossOption(context, searchGroup, !AppHelper.closeSearchImmediately,
						"First clear the box. Close search mode when box is empty.");
				addSearchCrossOption(context, searchGroup, AppHelper.closeSearchImmediately,
						"Close search mode immediately");
				LayoutBuilder arrowGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(arrowGroup, new TextView(context)).text("On arrow click:");
				LayoutBuilder switchOption = LayoutBuilder.addChild(arrowGroup, new AppCompatRadioButton(context))
						.text("Switch to account").onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.navigationAction = AppHelper.NavigationAction.SwitchToAccount;
							}
						});
				LayoutBuilder inboxOption = LayoutBuilder.addChild(arrowGroup, new AppCompatRadioButton(context))
						.text("Go to inbox").onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.navigationAction = AppHelper.NavigationAction.GoToInbox;
							}
						});
				// Exactly one arrow option is checked; a navigation action other than these two
				// throws.
				if (AppHelper.navigationAction == AppHelper.NavigationAction.SwitchToAccount) {
					switchOption.checked(true);
				} else {
					if (AppHelper.navigationAction != AppHelper.NavigationAction.GoToInbox) {
						throw new UnexpectedException(AppHelper.navigationAction);
					}
					inboxOption.checked(true);
				}
				LayoutBuilder.addChild(c, new AppCompatCheckBox(context)).text("Show 'SPECIAL FOLDERS' title when collapsed")
						.onClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AppHelper.showSpecialFoldersTitle = ((CheckBox) view).isChecked();
							}
						}).checked(AppHelper.showSpecialFoldersTitle);
				LayoutBuilder modeGroup = LayoutBuilder.addChild(c, new RadioGroup(context)).matchWidthWrapHeight();
				LayoutBuilder.addChild(modeGroup, new TextView(context)).text("Folders mode:");
				addFoldersModeOption(context, modeGroup, AppHelper.FoldersMode.Mode1, "Mode # 1 (static tree)");
				addFoldersModeOption(context, modeGroup, AppHelper.FoldersMode.Mode2, "Mode # 2 (dynamic tree)");
				builder.setView(b.getView());
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				dialogs[0] = builder.create();
				dialogs[0].show();
			}
		}
	}

	protected MessagesListFragment self() {
		return this;
	}

	/**
	 * Everything is posted through ui(). A fresh ListState gets the list defaults by copying
	 * public fields, and the theme and listStyle are resolved before initialize, which reads
	 * listStyle for the header colours.
	 */
	@Override
	public void onActivityCreated(final Bundle bundle) {
		Track.me("Bug", "[onActivityCreated] this = %s", this);
		super.onActivityCreated(bundle);
		ui(new Runnable() {
			@Override
			public void run() {
				ListState state = new ListState();
				com.jalnetor.commons.utils.ReflectionUtils.copyPublicFields(state,
						UiHelper.getListDefaults(MessagesListFragment.this.self()));
				MessagesListFragment.this.listState = state;
				MessagesListFragment.this.theme = MessagesListTheme.getTheme(MessagesListFragment.this.getContext());
				MessagesListFragment.this.listStyle = MessagesListFragment.this.theme.listStyle;
				MessagesListFragment.this.initialize(bundle);
				MessagesListFragment.this.setHasOptionsMenu(true);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		surveyPrompt.onSurveyResult(requestCode, resultCode, data);
		// The survey prompt sees every result; the cached operations see only results that were
		// not cancelled.
		if (resultCode != Activity.RESULT_CANCELED) {
			operations.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == iconBars.stuckIcon) {
			onStuckErrorClick();
		} else if (view == iconBars.syncErrorIcon) {
			onErrorClick();
		} else if (view == iconBars.errorIcon) {
			onErrorClick();
		} else if (view == spamValidation.tryNowButton) {
			onTryNowClick();
		} else if (view == locationView) {
			openFolders();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return menuState.handleItemClick(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Track.me("Bug", "[onCreate] this = %s", this);
		super.onCreate(savedInstanceState);
		// Only the pending state is restored here; the scroll position and selection are read in
		// initialize.
		if (savedInstanceState != null) {
			pendingState = BundleState.fromBundle(savedInstanceState);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Track.me("Bug", "[onCreateView] this = %s", this);
		// Inflated without a parent, so the fragment's container does not supply layout parameters
		// to the root.
		return inflater.inflate(R.layout.messages_list, null);
	}

	@Override
	public void onDestroy() {
		// Detaches and disposes in order: adapter, spam counter (for spam folders), upload
		// listener, controller, model and mail listener, then nulls the fields so later callbacks
		// find nothing to update. Any exception is logged and not rethrown.
		super.onDestroy();
		Track.me("Bug", "[onDestroy] this = %s", this);
		try {
			setListAdapter(null);
			if (com.elmelia.checks.FolderNames.isSpamFolder(args.path)) {
				com.jalnetor.commons.di.ServiceLocator.get(com.elmelia.spam.automove.SpamCounter.class)
						.reset(args.account);
			}
			if (sentMailSwitch != null) {
				com.elmelia.upload.UploadQueue.getInstance().remove(sentMailSwitch);
			}
			if (adapter != null) {
				adapter.clear();
			}
			if (controller != null) {
				controller.dispose();
			}
			if (model != null) {
				model.dispose();
			}
			if (serviceFacade != null) {
				serviceFacade.removeListener(mailListener);
			}
			adapter = null;
			presenter = null;
			snapshot = null;
			menuState = null;
			serviceFacade = null;
			model = null;
			setListAdapter(null);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		// The menu state gets the first chance; only items it does not handle reach the ids below
		// or the superclass.
		if (!menuState.handleItemClick(item)) {
			switch (item.getItemId()) {
			case 99:
				com.elmelia.BugReportMailer.sendBugReport(getContext(), AppHelper.getDeviceInfo(), true);
				break;
			case 101:
				UiHelper.openDiagnostics(getContext());
				break;
			// the main menu's compose and sort items (MenuBuilder.buildMainMenu)
			case 14:
				composeNew();
				break;
			case 88:
				showSortDialog();
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
			}
		}
		return consumed;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When resuming, a finished resume state drops the pending message and hides details;
		// otherwise it updates the pending index and uid.
		if (pendingState != null && resumeState != null) {
			if (resumeState.isDone) {
				pendingState = null;
				hideDetails();
			} else {
				pendingState.index = resumeState.position;
				pendingState.uid = resumeState.uid;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// "Position" is read back in initialize; the selection and the pending state add their own
		// keys to the same bundle.
		outState.putInt("Position", scrollPosition);
		if (selection != null) {
			selection.saveState(outState);
		}
		if (pendingState != null) {
			pendingState.save(outState);
		}
	}

	/**
	 * Shows the pull indicator and "Loading", then picks the refresh path: all accounts for the
	 * combined inbox, a FolderSyncRequest for excluded folders, a refresh command for standard
	 * local or system folders, an immediate stop for other local ones, and a connection refresh
	 * otherwise. Every path ends in stop, which runs onRefreshComplete on the UI thread.
	 */
	public void refresh() {
		Track.it("refresh", "Progress");
		if (!isDestroyed()) {
			pullToRefresh.setRefreshing(true);
			presenter.showListLoading();
			final Runnable stop = new Runnable() {
				@Override
				public void run() {
					MessagesListFragment.this.ui(new Runnable() {
						@Override
						public void run() {
							MessagesListFragment.this.onRefreshComplete();
						}
					});
				}
			};
			if (isCombinedInboxView()) {
				AppHelper.refreshAllAccounts(stop);
			} else if (excludedFolder) {
				listState.folderKey.fire(FolderSyncRequest.class).request(args.account, args.path, stop);
			} else if (com.elmelia.checks.FolderNames.isLocalOrSystemFolder(args.path)) {
				if (com.elmelia.checks.FolderNames.isStandardFolder(args.path)) {
					new com.elmelia.dispatch.ServiceFacade(args.account).addTask(com.jalnetor.commons.utils.CommandFactory.refreshFor(args.path),
							new com.elmelia.dispatch.BaseListener() {
								@Override
								public void onNotification(Task task) {
									stop.run();
								}
							});
				} else {
					stop.run();
				}
			} else {
				AppHelper.refreshConnection(args.account, stop);
			}
		}
	}

	protected void onFilterClick() {
		showFilterDialog();
	}

	/**
	 * The current column is preselected by its index in the codes array; for example, column 6
	 * preselects the third entry. Without stored options nothing is preselected (-1).
	 */
	protected void showSortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CommonHelpers.activityOf(this));
		com.elmelia.collections.Pair<String[], Integer[]> choices = buildSortChoices();
		String[] labels = choices.first;
		final Integer[] sortCodes = choices.second;
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MessagesListFragment.this.requestSortChange(sortCodes[which]);
				dialog.dismiss();
			}
		};
		com.elmelia.filter.SortOptions options = getSortOptions();
		builder.setSingleChoiceItems(labels, options != null ? AppHelper.indexOfObject(sortCodes, options.column) : -1,
				click);
		builder.create().show();
	}

	protected com.elmelia.filter.SortOptions getSortOptions() {
		return AppHelper.getAdUnit(args.account, args.path, args.search);
	}

	public boolean hasCheckedItems() {
		return checkedSet.getCheckedCount() != 0;
	}

	protected void hideDetails() {
	}

	/**
	 * Runs once until resumed. It suspends the selection, finishes the action mode (which calls
	 * endSelection), remembers the mode and drops to normal, so isInactive turns true.
	 */
	public void pauseSelection() {
		if (!paused) {
			if (selection != null) {
				selection.suspend();
			}
			if (actionMode != null) {
				actionMode.finish();
			}
			savedMode = mode;
			mode = MODE_NORMAL;
			paused = true;
		}
	}

	/**
	 * Restores the remembered mode; only selection mode needs applyMode again, to restart the
	 * action mode and its title.
	 */
	public void resumeSelection() {
		if (paused) {
			paused = false;
			if (selection != null) {
				selection.resume();
			}
			mode = savedMode;
			if (mode == MODE_SELECTION) {
				applyMode();
				updateActionModeTitle();
			}
		}
	}

	protected boolean isInactive() {
		return isDestroyed() || paused;
	}

	public com.elmelia.activity.menu.MessageMenuState getMenuState() {
		return menuState;
	}

	/**
	 * Opens a thread view for this list's account, path and name in the host activity.
	 */
	protected void openThread() {
		Intent intent = MessagesHostActivity.createThreadViewIntent(CommonHelpers.activityOf(this), args.account,
				args.path, args.name, false, true);
		CommonHelpers.activityOf(this).startActivity(intent);
	}

	private static class Counter {
		public int count = 1;

		public int getCount() {
			return 2;
		}
	}

	/**
	 * The three icon views are bound in initialize and compared by identity in onClick.
	 */
	private static class IconBars {
		View syncErrorIcon;
		View errorIcon;
		View stuckIcon;
	}

	/**
	 * The position, uid and done state that onResume applies to the pending message.
	 */
	private static class ResumeState {
		public int position;
		public String uid;
		public boolean isDone;
	}

	/**
	 * The alarm is only logged by runThemeTests.
	 */
	private static class AlarmHolder {
		public com.elmelia.alarms.TimerOrAlarm alarm;
	}

	/**
	 * Bound late in initialize; hideSpamValidation checks container for null for that reason.
	 */
	private static class SpamValidationViews {
		public View container;
		public Button tryNowButton;
	}

	/**
	 * Turns the generic swipe gestures into message actions for this list. It converts list
	 * positions to model indexes through the fragment, queues seen and flag changes in the
	 * fragment's maps, and reads the actions from fragment.swipeActions.
	 */
	static class ListSwipeManager extends SwipeManager {
		final MessagesListFragment fragment;

		ListSwipeManager(MessagesListFragment fragment, MyLinearLayout container,
				ListView listView, BaseAdapter adapter, boolean showSwipeActions, boolean detached,
				int[] iconResources, int[] iconMiddleResources, int actionsWidth) {
			super(container, listView, adapter, showSwipeActions, detached, iconResources,
					iconMiddleResources, actionsWidth);
			this.fragment = fragment;
		}

		/**
		 * Deletes the swiped row's message through the fragment's events, with the prompt and
		 * confirm settings, and closes the open row once the delete has run.
		 */
		private void deleteMessage(final int position, final View view) {
			final String messageYuid = getMessageName(fragment.toItemIndex(position));
			ISelectedListener selectedListener = new ISelectedListener() {
				@Override
				public void onSelected(boolean ok) {
					if (ok) {
						resetIfOpen();
					}
				}
			};

			boolean prompt = AppHelper.shouldPromptForDelete(true);
			boolean confirm = Preferences.getReadOnly().confirmDelete;

			UiHelper.deleteMessage(fragment.getEvents(), messageYuid, view, prompt, confirm, new Runnable() {
				@Override
				public void run() {
					selectedListener.onSelected(true);
				}
			});
		}

		/**
		 * Each action except Overflow is counted in the usage statistics. Move goes to widthFor,
		 * and None or an unknown action throws UnexpectedException.
		 */
		private void handleAction(ActionType action, final int position, final View view) {
			if (action != ActionType.Overflow)
				UsageStatistic.getInstance().countSwipeAction(action);

			if (action == ActionType.Archive) {
				archiveMessage(position);
			} else if (action == ActionType.Move) {
				widthFor(position);
			} else if (action == ActionType.MoveToSpam) {
				moveToSpam(position);
			} else if (action == ActionType.Delete) {
				deleteMessage(position, view);
			} else if (action == ActionType.SaneBox) {
				showSaneBoxAction(position, view);
			} else if (action == ActionType.Overflow) {
				showOverflowMenu(position, view);
			} else {
				throw new UnexpectedException(action);
			}
		}

		/**
		 * Keeps only real changes. For example, a seen message swiped to unread stores false;
		 * swiping it back to read removes the entry, so nothing is sent.
		 */
		private void putOrRemoveFlag(Map<String, Boolean> flags, String uid, boolean newValue,
				boolean defaultValue) {
			if (defaultValue != newValue) {
				flags.put(uid, newValue);
			} else {
				flags.remove(uid);
			}
		}

		/**
		 * A queued change overrides the message's stored value.
		 */
		private boolean getFlag(Map<String, Boolean> flags, String uid, boolean defaultValue) {
			Boolean value = flags.get(uid);
			return value != null ? value : defaultValue;
		}

		@Override
		protected CheckBox createCheckBox(Context context) {
			return new AppCompatCheckBox(context);
		}

		@Override
		protected void onRelease() {
		}

		/**
		 * The actions are rebuilt for this row before they show, which matters in the combined
		 * inbox, where each row can belong to another account.
		 */
		@Override
		protected void onActionsShown(int position) {
			fragment.prepareSwipe(position);
			UsageStatistic.getInstance().countSwipeItem();
		}

		/**
		 * Lists the overflow actions as menu items whose ids come from ActionType.toInteger; a
		 * click maps the id back with fromCode and runs it like a visible slot.
		 */
		private void showOverflowMenu(final int position, final View view) {
			List<MenuItem2> menu = CommonHelpers.newArrayList();
			for (ActionType actionType : fragment.swipeActions.overflowActions) {
				MenuItem2 item = AppHelper.newMenuItem(ActionType.toInteger(actionType),
						ActionLabels.getActionLabel(actionType));
				menu.add(item);
			}

			OverflowPopup.showMenuPopup(view, menu, new ToolbarItemListener() {
				@Override
				public boolean isDismissOnMenuKey() {
					return false;
				}

				@Override
				public void onItemClick(int id, View itemView) {
					ActionType action = ActionType.fromCode(id);
					handleAction(action, position, view);
				}
			});
		}

		@Override
		protected void onActionClicked(int action, final int position, final View view) {
			// The swipe slot number is turned into the action shown in that slot.
			ActionType action2 = fragment.swipeActions.getVisibleAction(action);
			handleAction(action2, position, view);
		}

		/**
		 * The row's label supplies the account, so combined inbox rows use their own account's
		 * menu.
		 */
		private void showSaneBoxAction(int position, View view) {
			position = fragment.toItemIndex(position);

			OperationResult message = fragment.model.getMessage(position);
			if (message == null) {
				Track.it("Warning", "The MSG is NULL in onSaneBoxAction");
			} else {
				String yuid = message.message;
				String accountEmail = message.label;
				fragment.showCustomActionsMenu(view, accountEmail,
						CommonHelpers.arrayOf(yuid));
			}
		}

		/**
		 * Moves the row's message with its own account's mover and closes the row once a folder
		 * has been picked.
		 */
		private void widthFor(int position) {
			position = fragment.toItemIndex(position);

			OperationResult message = fragment.model.getMessage(position);
			if (message == null) {
				Track.it("Warning", "null onMove");
			} else {
				ISelectedListener1<String> selectedListener = new ISelectedListener1<String>() {
					@Override
					public void onSelected(String folderId) {
						resetIfOpen();
					}
				};

				fragment.getMover(message.label).moveSelected(CommonHelpers.arrayOf(message.message), new Runnable() {
					@Override
					public void run() {
						selectedListener.onSelected(null);
					}
				}, false, false);
			}
		}

		/**
		 * Marks the row's message as spam for its own account, then closes the row.
		 */
		private void moveToSpam(int position) {
			position = fragment.toItemIndex(position);

			OperationResult message = fragment.model.getMessage(position);
			if (message == null) {
				Track.it("Warning", "null onMoveToSpam");
			} else {
				String yuid = message.message;
				String accountEmail = message.label;
				fragment.moveToSpam(accountEmail, CommonHelpers.arrayOf(yuid));
				resetIfOpen();
			}
		}

		/**
		 * Starts the archive folder pick with FolderOperations built for the row's account and
		 * this list's path and name, then closes the row.
		 */
		private void archiveMessage(int position) {
			position = fragment.toItemIndex(position);

			OperationResult message = fragment.model.getMessage(position);
			if (message == null) {
				Track.it("Warning", "null onArchive");
			} else {
				String yuid = message.message;
				String accountEmail = message.label;
				new com.elmelia.foldermove.ArchiveFolderChooser(fragment, accountEmail,
						new com.elmelia.models.FolderOperations(accountEmail, fragment.args.path, fragment.args.name, false, false),
						fragment.getActionEvents()).startPick(CommonHelpers.arrayOf(yuid));
				resetIfOpen();
			}
		}

		/**
		 * Queues the seen change; header rows are skipped.
		 */
		@Override
		protected void onMiddleChanged(int position, boolean middle) {
			if (!fragment.isHeaderRow(position)) {
				int adapterPosition = fragment.toItemIndex(position);

				OperationResult message = fragment.model.getMessage(adapterPosition);
				putOrRemoveFlag(fragment.seenUpdates, message.message, middle, message.seen);
			}
		}

		private String getMessageName(int adapterPosition) {
			OperationResult message = fragment.model.getMessage(adapterPosition);
			if (message == null) {
				return null;
			}

			return message.message;
		}

		/**
		 * The checked set is cleared on every swipe change. With old checkboxes, closing sends the
		 * queued flags and pull-to-refresh is off while swiped; otherwise the swipe state sets the
		 * selection mode. That part is posted so it runs after the gesture. The FAB is disabled
		 * while rows are swiped.
		 */
		@Override
		protected void onSwipeStateChanged(final boolean swipe) {
			fragment.checkedSet.clearChecked();

			fragment.handler.post(new Runnable() {
				@Override
				public void run() {
					if (AppHelper.useOldCheckboxes()) {
						if (!swipe) {
							fragment.applyPendingFlags();
						}
						if (swipe) {
							fragment.pullToRefresh.setEnabled(false);
						} else {
							fragment.pullToRefresh.setEnabled(true);
						}
					} else {
						fragment.setSelectionModeEnabled(swipe);
					}
				}
			});

			if (swipe) {
				fragment.fab.setEnabled(false);
			} else {
				fragment.fab.setEnabled(true);
			}

			if (swipe)
				UsageStatistic.getInstance().countSwipeList();
		}

		/**
		 * Pull-to-refresh stays off while a row is dragged and comes back in onDragEnd.
		 */
		@Override
		protected void onDragStart() {
			fragment.pullToRefresh.setEnabled(false);
		}

		@Override
		protected void onPositionClosed(int position) {
			fragment.restoreFastScroll(position);
		}

		/**
		 * Queues the flagged change; header rows are skipped.
		 */
		@Override
		protected void onThirdChanged(int position, boolean third) {
			if (!fragment.isHeaderRow(position)) {
				int adapterPosition = fragment.toItemIndex(position);

				OperationResult message = fragment.model.getMessage(adapterPosition);
				putOrRemoveFlag(fragment.flaggedUpdates, message.message, third, message.flagged);
			}
		}

		/**
		 * Checks or unchecks the row in the selection and updates the action mode title.
		 */
		@Override
		protected void onFirstChanged(int position, boolean first) {
			if (!fragment.isHeaderRow(position)) {
				int adapterPosition = fragment.toItemIndex(position);

				fragment.selection.setChecked(null, first, adapterPosition);
				fragment.updateActionModeTitle();
			}
		}

		/**
		 * Returns the row's seen state, with a queued change taking its place; header rows are
		 * never swipeable.
		 */
		@Override
		protected boolean isFirstSwipeable(int position) {
			if (fragment.isHeaderRow(position)) {
				return false;
			} else {
				int adapterPosition = fragment.toItemIndex(position);

				OperationResult message = fragment.model.getMessage(adapterPosition);
				return getFlag(fragment.seenUpdates, message.message, message.seen);
			}
		}

		/**
		 * The flagged state, with a queued change taking its place; a row without a uid counts as
		 * flagged.
		 */
		@Override
		protected boolean isSecondSwipeable(int position) {
			if (fragment.isHeaderRow(position)) {
				return false;
			} else {
				int adapterPosition = fragment.toItemIndex(position);

				OperationResult message = fragment.model.getMessage(adapterPosition);
				boolean value = message.message == null ? true : message.flagged;
				return getFlag(fragment.flaggedUpdates, message.message, value);
			}
		}

		/**
		 * True when the row's uid is in the checked set.
		 */
		@Override
		protected boolean isThirdSwipeable(int position) {
			if (fragment.isHeaderRow(position)) {
				return false;
			} else {
				int adapterPosition = fragment.toItemIndex(position);

				OperationResult message = fragment.model.getMessage(adapterPosition);
				return fragment.checkedSet.isChecked(message.message);
			}
		}

		@Override
		protected void onDragEnd() {
			fragment.pullToRefresh.setEnabled(true);
		}
	}
}
