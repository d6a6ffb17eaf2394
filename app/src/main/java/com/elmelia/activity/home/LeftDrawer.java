/*
 * Builds and runs a side drawer that shows four tabbed lists: accounts, bookmarks, recent folders
 * and folders with new mail. attach must run first, because it sets up the views, adapters, tab
 * bar and event subscriptions that every other method reads. Account rows are built on a worker
 * thread and then handed to the UI thread, and all but one event callback move their work to the
 * UI thread through runOnUi. onPause and onResume toggle the paused flag, which only onDataChanged
 * checks. A row click opens its item, stores the row position for the current tab and checks that
 * row again.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnetor.certificates.KeyStoreListener;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.navdrawer.NavDrawer;
import com.jalnetor.navdrawer.NavDrawerIcons;
import com.elmelia.AccountUtils;
import com.elmelia.AppVersion;
import com.elmelia.ClassListener;
import com.elmelia.CombinedInboxUtils;
import com.elmelia.EmailCallback;
import com.elmelia.FolderIdResolver;
import com.elmelia.MemoryUtils;
import com.elmelia.NameCallback2;
import com.elmelia.PairCallback;
import com.elmelia.PreferencesListener;
import com.elmelia.R;
import com.elmelia.ReloadListener;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.elmelia.TextCallback;
import com.elmelia.ThemeIcons;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.UrlCallback;
import com.elmelia.VisibilityController;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.ManageBookmarksActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.ReleaseNotesActivity;
import com.elmelia.activity.messageslist.ListState;
import com.elmelia.di.AppContext;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.DoneCallback;
import com.elmelia.models.RefreshCallback;
import com.elmelia.newmail.Cancellable;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.recentfolders.ChangeListener;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.second.PairListener;
import com.elmelia.defaults.StartupTasks;
import com.elmelia.theme.TabColors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftDrawer {
    /**
     * Caps the recent-folder tab. The check in buildRecentBookmarks runs after each add, so that
     * tab never holds more than 8 rows.
     */
    private static final int maxBookmarks = 8;
    /**
     * Maps a tab index to the row position last opened in that tab. rememberPosition writes it and
     * restoreCheckedItem reads it, so each tab keeps its own checked row.
     */
    private Map<Integer, Integer> checkedPositions;

    private NavigationBar tabs;

    /**
     * Every listener in registerListeners is subscribed through this object, with eventBus passed
     * as the first argument.
     */
    private EventBus backgroundRunner = CommonHelpers.getServiceLocator();
    private EventBus2 eventBus = CommonHelpers.newEventBus();
    private RecentFolderCache recentFolders;

    /**
     * A snapshot loaded at construction. onPreferencesChanged compares the newly loaded
     * preferences against it and then replaces it.
     */
    private Preferences preferences = Preferences.load();
    private MdActivity activity;

    private AccountsAdapter accountAdapter;
    private BookmarksAdapter bookmarksAdapter;
    private BookmarksAdapter recentAdapter;
    private BookmarksAdapter newMailAdapter;

    private AccountManager2 accounts;
    private BookmarkCache bookmarkSource;

    /**
     * Set by onPause and cleared by onResume. onDataChanged is the only method that reads it.
     */
    private boolean paused;
    private boolean ready;

    private VisibilityController host;
    private ListState messagesList;
    private ListView listView;
    private LinearLayout footer;
    private LayoutBuilder headerHelper;
    private LayoutBuilder drawerHelper;
    private FolderIdResolver unreadCounter;

    public LeftDrawer() {
        checkedPositions = CommonHelpers.newHashMap();
    }

    /**
     * Subclass hook, run on the UI thread whenever a TextCallback event arrives. The mailbox name
     * from the event is not passed on.
     */
    protected void onDrawerChanged() {
    }

    /**
     * Reads the display name from the per-account preferences, keyed by the account's email.
     */
    private String accountName(AccountRecord account) {
        String displayName = AccountPreferences.load(account.email).getDisplayName();
        return displayName;
    }

    private void openAccountItem(AccountItem item) {
        openAccountInbox(item.getEmail());
    }

    /**
     * When AppHelper.isValidBookmarkEmail returns true, the user gets an alert and no folder
     * opens. Otherwise the bookmark's email, path and name go to openFolder.
     */
    private void openBookmark(Bookmark b) {
        if (AppHelper.isValidBookmarkEmail(b)) {
            activity.alert("Bookmark is bound to non-existing account.");
            return;
        }

        openFolder(b.email, b.path, b.name);
    }

    private void runOnUi(Runnable runnable) {
        activity.ui(runnable);
    }

    /**
     * The email argument is ignored; the whole account list is reloaded.
     */
    private void onAccountsChanged(String email) {
        loadAccounts();
    }

    private void onPairChanged(String first, String second) {
    }

    private void openFolder(String email, String path, String name) {
        UiHelper.openFolderByUser(activity, email, path, name);
    }

    /**
     * Does nothing until attach has created accountAdapter. A missing count becomes 0. A
     * combined-inbox record is dropped completely unless shouldShowCombinedInbox is true. If there
     * are several such records, the last one in sorted order wins.
     */
    private void updateAccounts(List<AccountRecord> accounts, HashMap<String, Integer> unreadCount) {
        CommonHelpers.sortList(accounts, SortOrders.MAILBOX_BY_F_DESC);

        if (accountAdapter != null) {
            List<AccountItem> items = CommonHelpers.newArrayList();
            boolean combinedHasAccess = CombinedInboxUtils.shouldShowCombinedInbox();
            AccountItem combined = null;
            for (AccountRecord r : accounts) {
                Integer count = unreadCount.get(r.email);
                if (count == null) {
                    count = 0;
                }

                String displayName = accountName(r);

                // Passes AppHelper the same path string that openAccountInbox opens.
                boolean notify = AppHelper.shouldNotify(r.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
                AccountItem item = new AccountItem(r.id, r.email, displayName, notify, count);
                if (AppHelper.isCombinedInbox(r.email)) {
                    if (combinedHasAccess) {
                        combined = item;
                    }
                } else {
                    items.add(item);
                }
            }

            // The combined inbox, if shown, goes first.
            if (combined != null) {
                // For example, sorted records a, combined, b become the rows combined, a, b.
                items.add(0, combined);
            }

            accountAdapter.setAccounts(items);
        }
    }

    private void openAccountInbox(String email) {
        openFolder(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.inboxName());
    }

    private void rememberPosition(int position) {
        int selectedTab = tabs.getSelectedTab();
        checkedPositions.put(selectedTab, position);
    }

    /**
     * Reads the account list and the per-email values off the UI thread, then applies them through
     * updateAccounts on the UI thread. It uses the accounts and unreadCounter fields, so it needs
     * attach to have run first.
     */
    private void loadAccounts() {
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                final List<AccountRecord> accounts = LeftDrawer.this.accounts.listWithCombined();

                final HashMap<String, Integer> unreadCount = new HashMap<String, Integer>();
                for (AccountRecord account : accounts) {
                    // The value may be null. updateAccounts then shows 0 for that account.
                    Integer inboxId = unreadCounter.getSpecialFolderId(account.email);
                    unreadCount.put(
                            account.email,
                            inboxId);
                }

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        updateAccounts(accounts, unreadCount);
                    }
                });
            }
        });
    }

    /**
     * Looks up the clicked row in the adapter of the tab that is selected at click time, not in
     * whatever the list currently holds.
     */
    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectedTab = tabs.getSelectedTab();
                Object item = getAdapter(selectedTab).getItem(position);
                if (item != null) {
                    if (item instanceof AccountItem) {
                        openAccountItem((AccountItem) item);
                        rememberPosition(position);
                    } else if (item instanceof Bookmark) {
                        openBookmark((Bookmark) item);
                        rememberPosition(position);
                    } else if (item == AppHelper.syncLock) {
                        CommonHelpers.startActivity(getContext(), ManageAccountsActivity.class);
                    } else if (item == AppHelper.LOCK) {
                        CommonHelpers.startActivity(getContext(), ManageBookmarksActivity.class);
                    }
                }

                // Runs after every click, so clicking a sentinel row puts the check mark back on
                // the previously remembered row.
                restoreCheckedItem();
                onTabSelected(selectedTab);
            }
        });
    }

    private Context getContext() {
        return activity;
    }

    private void refreshAccounts() {
        // Only switches the adapter's account display on; it does not reload data.
        accountAdapter.setShowAccounts(true);
    }

    private void registerListeners() {
        backgroundRunner.subscribe(eventBus, new NameCallback2() {
            @Override
            public void onEvent(String p) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onAccountsReloaded();
                    }
                });
            }
        });
        // The same listener type is subscribed again further down. This one refreshes the new-mail
        // tab, and the later one calls onDataChanged.
        backgroundRunner.subscribe(eventBus, new Cancellable() {
            @Override
            public void cancelAll() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        updateNewMail();
                    }
                });
            }
        });
        backgroundRunner.subscribe(eventBus, new ChangeListener() {
            @Override
            public void onChanged() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onRecentUpdated();
                    }
                });
            }
        });
        backgroundRunner.subscribe(eventBus, new KeyStoreListener() {
            @Override
            public void onChanged() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        notifyAccountsChanged();
                    }
                });
            }
        });
        // The only callback that runs directly on the calling thread, without runOnUi.
        backgroundRunner.subscribe(eventBus, new ClassListener() {
            @Override
            public void onEvent(Class<?> classObject) {
                MemoryUtils.logInstance(LeftDrawer.this, classObject);
            }
        });

        // onPairChanged has an empty body, so this event only schedules a no-op on the UI thread.
        backgroundRunner.subscribe(
                eventBus,
                new PairCallback() {
                    @Override
                    public void onEvent(final String first, final String second) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onPairChanged(first, second);
                            }
                        });
                    }
                });

        backgroundRunner.subscribe(eventBus, new RefreshCallback() {
            @Override
            public void onRefresh() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onMailboxChanged();
                    }
                });
            }
        });

        backgroundRunner.subscribe(eventBus, new TextCallback() {
            @Override
            public void onText(final String mailboxName) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onDrawerChanged();
                    }
                });
            }
        });

        backgroundRunner.subscribe(eventBus, new DoneCallback() {
            @Override
            public void onDone() {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onStatusChanged();
                    }
                });
            }
        });

        backgroundRunner.subscribe(
                eventBus,
                new PairListener() {
                    @Override
                    public void onPair(String folderId, String value) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onDataChanged();
                            }
                        });
                    }
                });

        backgroundRunner.subscribe(
                eventBus,
                new ReloadListener() {
                    @Override
                    public void onEvent() {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onDataChanged();
                            }
                        });
                    }
                });

        backgroundRunner.subscribe(
                eventBus,
                new Cancellable() {
                    @Override
                    public void cancelAll() {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onDataChanged();
                            }
                        });
                    }
                });

        // The email is forwarded, but onAccountsChanged reloads every account regardless.
        backgroundRunner.subscribe(eventBus, new EmailCallback() {
            @Override
public void onEvent(final String email) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onAccountsChanged(email);
                }
            });
            }
        });

        backgroundRunner
                .subscribe(
                        eventBus,
                        new PreferencesListener() {
                            @Override
                            public void onPreferencesChanged() {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        LeftDrawer.this.onPreferencesChanged();
                                    }
                                });
                            }
                        });

        // The URL is ignored. Any event of this type re-checks whether at least one account
        // exists.
        backgroundRunner
                .subscribe(
                        eventBus,
                        new UrlCallback() {
                            @Override
                            public void onEvent(String url) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkAccountsExist();
                                    }
                                });
                            }
                        });
    }

    private void onRecentUpdated() {
        updateRecent();
    }

    private void onAccountsReloaded() {
        loadAccounts();
    }

    private void onStatusChanged() {
        loadAccounts();
    }

    private void onMailboxChanged() {
        // Rebuilds the bookmarks tab, then switches account display on.
        refreshBookmarks();
        refreshAccounts();
    }

    private void refreshBookmarks() {
        // Skipped before attach sets bookmarkSource.
        if (bookmarkSource != null) {
            List<Bookmark> bookmarks = bookmarkSource.getBookmarks();
            bookmarksAdapter.setBookmarks(bookmarks);
        }
    }

    /**
     * Compares against the preferences snapshot taken at the previous change, or at construction
     * before any change.
     */
    private void onPreferencesChanged() {
        // A fresh load, compared field by field against the stored snapshot.
        Preferences p2 = Preferences.load();
        // Only a change to showCombinedInbox reloads the account rows, for example turning it off
        // removes the combined row.
        if (preferences.showCombinedInbox != p2.showCombinedInbox) {
Track.it("homeActivity.4.1", "Start");
            loadAccounts();
Track.it("homeActivity.4.2", "Start");
        }
        // The snapshot is replaced whether or not anything differed, so the next event compares
        // against this load.
        preferences = p2;
    }

    private void onDataChanged() {
        // Events that arrive while paused are dropped. onResume reloads accounts and bookmarks
        // anyway.
        if (paused) {
            return;
        }

        loadAccounts();

        refreshBookmarks();
    }

    private void showReleaseNotes() {
        // Release notes open only when the current app version has not been recorded as saved.
        if (AppVersion.isCurrentVersionSaved()) {
            return;
        }

        ReleaseNotesActivity.start(activity);
    }

    private void notifyAccountsChanged() {
        // Redraws the existing account rows without rebuilding them.
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Converts recent folders into bookmark-shaped rows in the order getAll returns them, with
     * ordering set to -1. For example, 12 recent folders give the first 8 rows, and 3 give 3 rows.
     */
    private List<Bookmark> buildRecentBookmarks() {
        List<Bookmark> bookmarks = CommonHelpers.newArrayList();

        for (RecentFolder folder : recentFolders.getAll()) {
            Bookmark b = new Bookmark();
            b.email = folder.email;
            b.name = folder.name;
            b.path = folder.path;
            b.ordering = -1L;
            bookmarks.add(b);

            int count = CommonHelpers.sizeOf(bookmarks);
            if (count == maxBookmarks) {
                break;
            }
        }

        return bookmarks;
    }

    private void updateRecent() {
        recentAdapter.setBookmarks(buildRecentBookmarks());
    }

    private void updateNewMail() {
        // The badge count is taken before any combined row is added.
        List<Bookmark> bookmarks = AppHelper.getBookmarks();
        int newCount = CommonHelpers.sizeOf(bookmarks);

        // A combined row is added only when the list is non-empty, the preference is on and there
        // are at least two accounts. With 3 bookmarks and 2 accounts, the tab shows 4 rows and the
        // badge shows 3.
        if (CommonHelpers.isNotEmptyList(bookmarks)) {
            Preferences p = Preferences.get();
            if (p.showCombinedInbox) {
                if (AccountUtils.getAccountCount() > 1) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.email = "combined-inbox@";
                    bookmark.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
                    bookmark.name = Strings.combinedInboxName();
                    bookmarks.add(0, bookmark);
                }
            }
        }

        newMailAdapter.setBookmarks(bookmarks);

        tabs.setNewMailCount(newCount);
    }

    private void restoreCheckedItem() {
        // Leaves the check state alone when this tab has no remembered position.
        int selectedTab = tabs.getSelectedTab();
        Integer position = checkedPositions.get(selectedTab);
        if (position != null) {
            listView.setItemChecked(position, true);
        }
    }

    /**
     * Subclass hook, called with the tab index after a click, after onResume and after
     * setSelectedTab.
     */
    protected void onTabSelected(int selectedTab) {
    }

    /**
     * Called by the tab bar's onTabSelected override and at the end of attach. It swaps the list's
     * adapter, then restores that tab's checked row.
     */
    protected void selectTab(int index) {
        listView.setAdapter(getAdapter(index));
        restoreCheckedItem();
    }

    protected BaseAdapter getAdapter(int index) {
        BaseAdapter adapter;
        // Indices 0 to 3 map to the accounts, bookmarks, recent and new-mail adapters. Any other
        // index throws UnexpectedException.
        if (index == 0) {
            adapter = accountAdapter;
        } else if (index == 1) {
            adapter = bookmarksAdapter;
        } else if (index == 2) {
            adapter = recentAdapter;
        } else if (index == 3) {
            adapter = newMailAdapter;
        } else {
            throw new UnexpectedException(Integer.valueOf(index));
        }
        return adapter;
    }

    protected void checkAccountsExist() {
        int count = AccountUtils.getAccountCount();
        // With no accounts left, opens the no-accounts screen and closes the host activity.
        if (count == 0) {
            NoAccountsActivity.show(getContext());
            activity.finish();
        }
    }

    public void onResume() {
        // Clears paused first so that events arriving during the reload are handled again.
        paused = false;

        // Refreshes all four tabs: accounts asynchronously, the other three at once.
        loadAccounts();
        refreshBookmarks();
        updateRecent();
        updateNewMail();
        int selectedTab = tabs.getSelectedTab();
        onTabSelected(selectedTab);

        onShow();
    }

    public void setSelectedTab(int index) {
        // After asking the tab bar to select the index, reads back the index it reports and passes
        // that to the hook.
        tabs.selectTab(index);
        int selectedTab = tabs.getSelectedTab();
        onTabSelected(selectedTab);
    }

    public void onPause() {
        // Later data events are ignored until onResume.
        paused = true;

        onHide();
    }

    protected void onHide() {
    }

    protected void onShow() {
    }

    public void attach(
            MdActivity mdActivity,
            ViewGroup containerView,
            VisibilityController hostController,
            ListState listState) {
        // The order of the steps below matters. The tab bar must exist and the listView field must
        // be assigned before bindItemClick and the final selectTab use them.
        this.activity = mdActivity;
        this.host = hostController;
        this.messagesList = listState;

        unreadCounter = ServiceLocator.get(FolderIdResolver.class);
        StartupTasks.initialize();

        accounts = AppContext.getAccountStore();
        recentFolders = ServiceLocator.get(RecentFolderCache.class);

        // This local variable shadows the field until it is stored near the end.
        ListView listView = (ListView) CommonHelpers.findView(containerView, R.id.left_drawer_list);
        RelativeLayout headerView = (RelativeLayout) CommonHelpers.findView(containerView, R.id.left_drawer_header);
        RelativeLayout tabsView = (RelativeLayout) CommonHelpers.findView(containerView, R.id.left_drawer_tabs);
        RelativeLayout footerView = (RelativeLayout) CommonHelpers.findView(containerView, R.id.left_drawer_bottom);

        // In this mode the footer is hidden, the header fills its parent, and a NavDrawer built on
        // the header is stored into messagesList.statusHelper.
        if (AppHelper.isNewNavigationMode()) {
            CommonHelpers.goneAll(
                    footerView);

            LayoutBuilder.wrap(headerView).matchBoth();

            // Supplies icons: some come from the current theme, the dark refresh, search and
            // overflow icons come from a dark theme, and the rest are fixed drawables.
            messagesList.statusHelper = new NavDrawer(activity, messagesList.drawerLayout, new NavDrawerIcons() {
                ThemeIcons theme = new ThemeIcons(LeftDrawer.this.getContext());
                ThemeIcons darkTheme = UiHelper.createDarkIconTheme(LeftDrawer.this.getContext());

                @Override
                public int getOfflineIcon() {
                    return theme.offlineFolderId;
                }

                @Override
                public int getSubscribedIcon() {
                    return theme.subscribedFolderId;
                }

                @Override
                public int getAccountIcon() {
                    return R.drawable.ic_stat_action_account_circle;
                }

                @Override
                public int getFolderIcon() {
                    return R.drawable.ic_folder_outline_black_18dp;
                }

                @Override
                public int getRefreshIcon() {
                    return theme.refreshId;
                }

                @Override
                public int getClockIcon() {
                    return R.drawable.ic_clock_black_18dp;
                }

                @Override
                public int getBookmarkIcon() {
                    return R.drawable.ic_bookmark_outline_black_18dp;
                }

                @Override
                public int getCloseIcon() {
                    return R.drawable.ic_close_black_18dp;
                }

                @Override
                public int getDarkRefreshIcon() {
                    return darkTheme.refreshId;
                }

                @Override
                public int getDarkSearchIcon() {
                    return darkTheme.searchId;
                }

                @Override
                public int getDarkOverflowIcon() {
                    return darkTheme.overflowId;
                }

                @Override
                public Drawable getIconBackground() {
                    return UiHelper.createIconBackground(LeftDrawer.this.getContext());
                }
            });
            messagesList.statusHelper.buildLayout(LayoutBuilder.wrap(headerView));
        }

        // Starts on the tab returned by Preferences.getDrawerTab. The override sends tab changes
        // to selectTab, which swaps the list adapter.
        tabs = new NavigationBar(activity, Preferences.getDrawerTab(), tabsView, footerView) {
            @Override
            protected void onTabSelected(int index) {
                LeftDrawer.this.selectTab(index);
            }
        };

        listView.setBackgroundColor(TabColors.defaultTabColor);

        // Single choice lets setItemChecked mark one row per tab.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        accountAdapter = new AccountsAdapter(activity);

        bookmarkSource = ServiceLocator.get(BookmarkCache.class);
        bookmarksAdapter = new BookmarksAdapter(activity, HomeMode.Bookmarks);
        // Filled here and again by refreshBookmarks below, both times from the same cache.
        bookmarksAdapter.setBookmarks(bookmarkSource.getBookmarks());

        recentAdapter = new BookmarksAdapter(activity, HomeMode.Recent);
        newMailAdapter = new BookmarksAdapter(activity, HomeMode.NewMail);

        this.listView = listView;
        refreshBookmarks();
        // Shows the accounts at once with every count at 0. loadAccounts then fills in the real
        // values asynchronously.
        updateAccounts(accounts.listWithCombined(), new HashMap<String, Integer>());
        loadAccounts();
        refreshAccounts();
        // refreshAccounts runs after the adapter exists, so account display is on before the first
        // tab is shown.
        showReleaseNotes();

        bindItemClick();

        registerListeners();

        int selectedTab = tabs.getSelectedTab();
        // Attaches the starting tab's adapter. Before this call the list has no adapter.
        selectTab(selectedTab);
    }
}
