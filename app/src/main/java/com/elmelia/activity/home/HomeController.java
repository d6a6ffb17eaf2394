/*
 * Drives the navigation drawer. init builds four list adapters (accounts, bookmarks, recent
 * folders and new mail) plus a tab strip, fills them, wires item clicks and registers event
 * listeners. Selecting a tab swaps the ListView's adapter and restores the item that was checked
 * on that tab. Several listeners post their work through runOnUi and then call the package-level
 * refresh methods, each of which reloads one adapter. onStart clears the paused flag and reloads
 * everything, and onPause sets it so that refreshIfActive does nothing.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountEmails;
import com.elmelia.HostCallbacks;
import com.elmelia.SpecialFolders;
import com.elmelia.R;
import com.elmelia.VersionPrefs;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.ReleaseNotesActivity;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.injection.AppServices;
import com.elmelia.eventing.EventBus2;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkStore;
import com.elmelia.newmail.NotificationTracker;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.theme.ColorPalette;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeController {
	private HostCallbacks homeData;

    AccountsCache accountModel;

    /**
     * Checked row position per tab id; saveCheckedItem fills it and restoreCheckedItem reads it
     * after each adapter swap.
     */
    private Map<Integer, Integer> checkedItems = CollectionUtils.newMap();
    
    private EventBus eventRegistry = CommonHelpers.getServiceLocator();
    private EventBus2 eventSource = CollectionUtils.newEventBus();

	private static final int MAX_RECENT_FOLDERS = 8;

	private ListView drawerList;
	private AccountsAdapter accountsAdapter;
	private NotificationTracker newMailChecker;
	private MdActivity activity;

	DrawerTabs tabs;
	private BookmarkStore bookmarkProvider;
	private HomeListAdapter bookmarksAdapter;
	private RecentFolderCache recentFolders;
	private HomeListAdapter recentAdapter;
	private HomeListAdapter newMailAdapter;
	/**
	 * Set by onPause and cleared by onStart; refreshIfActive skips its reloads while this is true.
	 */
	private boolean paused;
	private MessagesListState messageList;
	/**
	 * Snapshot of the preferences at the last reload; onPreferencesChanged compares the current
	 * values against it.
	 */
	private Preferences preferences = Preferences.load();
	SpecialFolders notifier;
	DefaultAccountTracker defaultAccountToOpen = ServiceLocator.get(DefaultAccountTracker.class);

	/**
	 * The order of steps matters. accountsAdapter must exist before applyAccounts, or that call
	 * returns early. drawerList must be assigned before bindItemClicks and showTab use it. tabs
	 * must exist before showTab reads the selected tab, which is 0 (accounts) at first. The first
	 * applyAccounts call passes an empty count map, so every account starts at zero.
	 */
	public void init(MdActivity activity, 
			ViewGroup drawer, 
			HostCallbacks homeData, 
			MessagesListState messageList) {
		this.activity = activity;
		this.homeData = homeData;
		this.newMailChecker = ServiceLocator.get(NotificationTracker.class);
		this.notifier = ServiceLocator.get(SpecialFolders.class);
		
		this.accountModel = AppServices.getAccountsModel();
		
		this.recentFolders = ServiceLocator.get(RecentFolderCache.class);

		ListView drawerList = (ListView) CollectionUtils.findView(drawer, R.id.left_drawer_list);
		RelativeLayout drawerTabs = (RelativeLayout) CollectionUtils.findView(drawer, R.id.left_drawer_tabs);

		boolean alwaysLightDrawer = ThemeHelper.isDarkTheme();
		// HomeTabDrawer forwards every tab change to showTab on this controller.
		tabs = new HomeTabDrawer(this, activity, alwaysLightDrawer, drawerTabs);
		
		drawerList.setBackgroundColor(ColorPalette.drawerBackground);
		drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		this.accountsAdapter = new AccountsAdapter(activity);

		this.bookmarkProvider = ServiceLocator.get(BookmarkStore.class);
		
		bookmarksAdapter = new HomeListAdapter(activity, HomeMode.Bookmarks);		
		bookmarksAdapter.setBookmarks(bookmarkProvider.getAll());
		recentAdapter = new HomeListAdapter(activity, HomeMode.Recent);
		newMailAdapter = new HomeListAdapter(activity, HomeMode.NewMail);

		this.drawerList = drawerList;
		reloadBookmarks();
		applyAccounts(accountModel.getAccountsWithCombinedInbox(), new HashMap<String, Integer>());
		subscribeChanges();
		showAccountRow();
		showReleaseNotesIfNeeded();
		bindItemClicks();
		subscribeEvents();
		
		// selection by default
		showTab(tabs.getSelectedTab());
	}

	private void subscribeChanges() {
		// Called from onAccountsUpdated, onAccountListChanged, onPreferencesChanged,
		// refreshIfActive, onFolderChanged and onStart; each call hands a new
		// HomeLoadBookmarksRunnable to BackgroundTasks.
		BackgroundTasks.execute(getClass(), new HomeLoadBookmarksRunnable(this));
	}

	final void onAccountsUpdated() {
		subscribeChanges();		
	}

	final void onAccountListChanged() {
		subscribeChanges();
	}

	/**
	 * Sorting happens even when the adapter does not exist yet; rows are built only once it does.
	 * An account missing from counts gets 0. The combined-inbox pseudo account is kept only when
	 * showCombinedInbox is on, and then moves to the front: sorted [a, combined-inbox@, b] becomes
	 * [combined, a, b]. With the setting off, that row is dropped.
	 */
	void applyAccounts(List<Account> accounts, HashMap<String, Integer> counts) {
		CommonHelpers.sortList(accounts, SortOrders.ACCOUNTS);
		if (accountsAdapter == null) {
			return;
		}
		        
        List<AccountItem> acc = CollectionUtils.newList();
        boolean combined = preferences.showCombinedInbox;
        AccountItem combinedAcc = null;
		for (Account a : accounts) {
			Integer countItem = counts.get(a.email);
			if (countItem == null) {
				countItem = 0;
			}
			String displayName = getAccountTitle(a);
			// The new-mail flag asks the notification tracker about this account at the fixed
			// folder path string that openInbox also uses.
			boolean hasNewMessages = newMailChecker.isTracked(a.email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			AccountItem accountRow1 = new AccountItem(a.id, a.email, displayName, hasNewMessages, countItem);
			
			if (isCombinedInbox(a.email)) {
				if (combined) {
					combinedAcc = accountRow1;
				}
			} else {
				acc.add(accountRow1);
			}
		}
		
		if (combinedAcc != null) {
			acc.add(0, combinedAcc);
		}
		
		accountsAdapter.setAccounts(acc);
	}
	
	private void bindItemClicks() {
		drawerList.setOnItemClickListener(new HomeItemClickListener(this));
	}

	final Context getContext() {
		return activity;
	}

	private void showAccountRow() {
		accountsAdapter.setShowAccounts(true);
	}

	/**
	 * Registers sixteen listeners on this controller's eventSource through the shared
	 * eventRegistry.
	 */
	private void subscribeEvents() {
        eventRegistry.register(eventSource, new HomeEventListenerB(this));
        eventRegistry.register(eventSource, new HomeNewMailListenerB(this));
        eventRegistry.register(eventSource, new HomeSyncListener(this));
        eventRegistry.register(eventSource, new HomeCertificateListener(this));
        eventRegistry.register(eventSource, new HomeClassListener(this));
        eventRegistry.register(eventSource, new HomeTwoStringListener(this));
        
        eventRegistry.register(eventSource, new SyncStateListener(this));
        eventRegistry.register(eventSource, new NotificationListener(this));
        eventRegistry.register(eventSource, new ModelUpdateListener(this));
		eventRegistry.register(eventSource, new HomeEventListener(this));
		eventRegistry.register(eventSource, new HomeStateListener(this));
		eventRegistry.register(eventSource, new HomeNewMailListener(this));
		eventRegistry.register(eventSource, new HomeMessageListener(this));
		eventRegistry.register(eventSource, new HomeAccountListener(this));
		eventRegistry.register(eventSource, new HomeRefreshListener(this));
		eventRegistry.register(eventSource, new HomeAccountChangeListener(this));
	}

	/**
	 * Empty hook; NotificationRunnable calls it after an account change, so what happens there is
	 * up to a subclass.
	 */
	protected void onBeforeShow() {
	}

	final void refreshRecent() {
		reloadRecent();
	}

	protected void checkAccounts() {
		if (AccountEmails.count() == 0) {
			NoAccountsActivity.launch(getContext());
			activity.finish();
		}
	}

	void runOnUi(Runnable r) {
		activity.post(r);
	}

	/**
	 * Called from SyncStateRunnable after bookmark changes; it also calls setShowAccounts(true)
	 * again.
	 */
	final void onBookmarksUpdated() {
		reloadBookmarks();
		showAccountRow();
	}

	private void reloadBookmarks() {
		if (bookmarkProvider != null) {
			List<Bookmark> bookmarks = bookmarkProvider.getAll();
			bookmarksAdapter.setBookmarks(bookmarks);
		}
	}

	final void onPreferencesChanged() {
		Preferences current = Preferences.load();
		// Reloads only when showCombinedInbox differs from the last loaded value.
		if (preferences.showCombinedInbox != current.showCombinedInbox) {
			preferences = current;
			Track.it("homeActivity.4.1", "Start");
			subscribeChanges();
			Track.it("homeActivity.4.2", "Start");
		}
	}

	/**
	 * While paused, change notifications are dropped rather than queued; onStart reloads
	 * everything anyway.
	 */
	final void refreshIfActive() {
		if (!paused) {
			subscribeChanges();
			reloadBookmarks();
		}
	}
	
	void onFolderChanged(String email) {
		subscribeChanges();
	}

	private void showReleaseNotesIfNeeded() {
		if (!VersionPrefs.isCurrentVersion()) {
			ReleaseNotesActivity.start(activity);
		}
	}

	/**
	 * Matches only the exact pseudo address used for the combined inbox row.
	 */
	private boolean isCombinedInbox(String email) {
		return "combined-inbox@".equals(email);
	}

	void onItemChanged(String msgUid, String srcFolderName) {
	}

	void openAccount(AccountItem a) {
		openInbox(a.getEmail());
	}

	void openAccount(String email) {
		openInbox(email);
	}

	void showMessage(String text) {
		activity.showMessage(text);
	}

	/**
	 * Orphaned bookmarks show an error instead of opening; all others open their stored path under
	 * their stored name.
	 */
	void openBookmark(Bookmark bookmark) {
		if (CommonHelper.isBookmarkOrphaned(bookmark)) {
			activity.showError("Bookmark is bound to non-existing account.");
		} else {
			openFolder(bookmark.email, bookmark.path, bookmark.name);			
		}
	}

	private void openInbox(String email) {
		openFolder(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", Strings.inbox());
	}

	private void openFolder(String email, String path, String title) {
		ViewHelpers.openAccountMessages(activity, email, path, title);
	}
	
	final void refreshAccountList() {
		accountsAdapter.notifyDataSetChanged();
	}

	private String getAccountTitle(Account account) {
		return AccountPreferences.load(account.email).getDisplayName();
	}

	/**
	 * Converts recent folders into bookmarks with ordering -1, in the order getAll returns them,
	 * and stops once 8 have been added; for example, 12 recent folders give the first 8.
	 */
	private List<Bookmark> loadRecentFolders() {
		List<Bookmark> recent = CollectionUtils.newList();
		for (RecentFolder folder : recentFolders.getAll()) {
			Bookmark b = new Bookmark();
			b.email = folder.email;
			b.name = folder.name;
			b.path = folder.path;
			b.ordering = -1;
			recent.add(b);
			if (CollectionUtils.size(recent) == MAX_RECENT_FOLDERS) {
				break;
			}
		}

		return recent;
	}

	private void reloadRecent() {
		recentAdapter.setBookmarks(loadRecentFolders());
	}

	/**
	 * The badge count is taken before the combined-inbox row is prepended, so that row is never
	 * counted. The row is added only when there is new mail, the combined inbox is enabled and
	 * more than one account exists. For example, 3 bookmarks across 2 accounts give 4 rows and a
	 * badge of 3.
	 */
	final void refreshNewMail() {
		List<Bookmark> newMail = CommonHelper.getBookmarks();
		int newMailCount = CollectionUtils.size(newMail);
		if (CollectionUtils.isNotEmpty(newMail) && Preferences.peek().showCombinedInbox && AccountEmails.count() > 1) {
			Bookmark b = new Bookmark();
			b.email = "combined-inbox@";
			b.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
			b.name = Strings.combinedInbox();
			
			newMail.add(0, b);
		}
		
		newMailAdapter.setBookmarks(newMail);
		tabs.setNewMailCount(newMailCount);
	}

	/**
	 * Must run after the selected tab is updated, because restoreCheckedItem reads the saved
	 * position for tabs.getSelectedTab().
	 */
	protected void showTab(int tabId) {
		drawerList.setAdapter(getAdapter(tabId));
		restoreCheckedItem();
	}

	/**
	 * Any id outside 0 to 3 throws UnexpectedException.
	 */
	protected BaseAdapter getAdapter(int tabId) {
		BaseAdapter adapter;
		if (tabId == DrawerTabs.ACCOUNTS_TAB) {
			adapter = accountsAdapter;
		} else if (tabId == DrawerTabs.BOOKMARKS_TAB) {
			adapter = bookmarksAdapter;
		} else if (tabId == DrawerTabs.RECENT_TAB) {
			adapter = recentAdapter;
		} else if (tabId == DrawerTabs.NEW_MAIL_TAB) {
			adapter = newMailAdapter;
		} else {
			throw new UnexpectedException(tabId);
		}		
		return adapter;
	}
	
	// Remembers the checked item of each tab so it can be restored later.
	final void saveCheckedItem(int itemPosition) {
		int tabId = tabs.getSelectedTab();
		checkedItems.put(tabId, itemPosition);
	}

	/**
	 * A tab with no saved position is left as setAdapter left it.
	 */
	final void restoreCheckedItem() {
		int tabId = tabs.getSelectedTab();
		Integer itemPosition = checkedItems.get(tabId);
		if (itemPosition != null) {
			drawerList.setItemChecked(itemPosition, true);
		}
	}

	/**
	 * paused is cleared first so that later refreshIfActive calls go through; then every adapter
	 * is reloaded and the hooks run with the current tab.
	 */
	public void onStart() {
		paused = false;
		subscribeChanges();
		reloadBookmarks();
		reloadRecent();
		refreshNewMail();
		
		onSelectedTabChanged(tabs.getSelectedTab());

		onShown();
	}	

	protected void onShown() {
	}

	protected void onSelectedTabChanged(int tabId) {
		
	}

	public void onPause() {
		paused = true;
		onPauseHook();
	}

	protected void onPauseHook() {
		
	}

	/**
	 * selectTab already reaches showTab through HomeTabDrawer; this method then runs the
	 * onSelectedTabChanged hook.
	 */
	public void onTabSelected(int tabId) {
		tabs.selectTab(tabId);
		onSelectedTabChanged(tabs.getSelectedTab());
	}
}
