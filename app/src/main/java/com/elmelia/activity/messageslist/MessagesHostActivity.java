/*
 * Hosts the mail list screen: a navigation drawer, a messages list pane, a conversation pane, a
 * details pane with a splitter, and an ads container. Static builders put account email, folder
 * path, name and mode flags into an Intent for this activity. onCreate and onNewIntent pass that
 * Intent to handleNewIntent, which may swap in a default-account intent, opens the folder and
 * picks a drawer tab. Pane visibility comes from hostCallbacks and is applied by refreshLayout,
 * which every state-changing method calls after updating those callbacks. Menus, option items and
 * scrolling go to the list fragment that hostCallbacks marks active, and new mail is marked seen
 * only when canUserSeeTop agrees.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalnetor.ads.Ads;
import com.jalnetor.ads.AdsControlling;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.ObjectUtils;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountEmails;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.ArgChecks;
import com.jalnetor.support.DrawerUtils;
import com.elmelia.FinishActivityException;
import com.elmelia.HostCallbacks;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.ScreenLayout;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ViewHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.checks.FolderNames;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.MdActivityStyled;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.DefaultAccountStore;
import com.elmelia.activity.home.HomeController;
import com.elmelia.activity.menu.helpers.ListMenuListener;
import com.elmelia.activity.menu.MenuBuilder;
import com.elmelia.activity.menu.MessageMenuState;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageslist.callbacks.SearchRequestedListener;
import com.elmelia.ads.AdsHelper;
import com.elmelia.license.LicenseNotifier;
import com.elmelia.lock.LockController;
import com.elmelia.models.Bookmark;
import com.elmelia.newmail.FolderKey;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.util.MdUtils;

import java.util.LinkedList;
import java.util.List;

public class MessagesHostActivity extends MdActivityStyled {

	private View splitterView;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private View masterView;
	private View conversationListView;
	private View detailsView;
	/**
	 * Stays null until Ads.append succeeds in onCreate, which is why resumeAds and pauseAds check
	 * it before use.
	 */
	private AdsControlling ads;
	private View messagesListView;
	private View adsContainerView;

	/**
	 * Created inside the onCreate try block; getAdsHelper passes it through MdUtils.require rather
	 * than returning it raw.
	 */
	private AdsHelper adsHelper;
	
	/**
	 * Builds the same intent as start, never forced online, and adds the "IsDefaultAccount" flag
	 * before launching.
	 */
	public static void startDefaultAccount(Activity context, String email, String path, String name) {
		Intent intent = createIntent(context, email, path, name, false);
		Intent txnIntent = intent;
		txnIntent.putExtra("IsDefaultAccount", true);
		context.startActivity(txnIntent);
	}

	public static void start(Activity context, String email, String path, String name) {
		Intent intent = createIntent(context, email, path, name, false);
		Intent txnIntent = intent;
		context.startActivity(txnIntent);
	}

	/**
	 * Never builds a search-mode intent; whether rows group by thread is left to
	 * isConversationView.
	 */
	public static Intent createIntent(Context context, String email, String path, String name, boolean forceOnlineMode) {
		return buildIntent(context, email, path, name, forceOnlineMode, false);
	}
	
	public static Intent buildIntent(Context context, String email, String path, String name, boolean forceOnlineMode, boolean searchMode) {
		boolean groupByThread = isConversationView(email, path, forceOnlineMode, searchMode);
		return buildIntentWithExtras(context, email, path, name, groupByThread, forceOnlineMode, searchMode);
	}

	/**
	 * Thread grouping needs the conversation-mode preference and no search. Then either the
	 * account protocol supports conversations or FolderNames accepts the folder. For example, with
	 * the preference on, searchMode false and a protocol without conversation support, the result
	 * equals FolderNames.isCandidate(email, path, forceOnlineMode). With the preference off, or
	 * with searchMode true, the result is always false.
	 */
	private static boolean isConversationView(String email, String path, boolean forceOnlineMode, boolean searchMode) {
		boolean groupByThread = false;

		Preferences preferences = Preferences.load();

		if (preferences.isConversationMode && !searchMode) {
			String protocol = AccountUtils.getProtocol(email);
			if (Protocols.supportsConversations(protocol)) {
				groupByThread = true;
			} else if (FolderNames.isCandidate(email, path, forceOnlineMode)) {
				groupByThread = true;
			}
		}
		return groupByThread;
	}

	/**
	 * The list of one conversation: grouped by thread, never a search.
	 */
	public static Intent createThreadViewIntent(Context context, String email, String path, String name,
			boolean forceOnlineMode, boolean groupByThread) {
		// Unlike buildIntent, the grouping flag is used exactly as the caller passes it instead of
		// being derived; only searchMode is fixed to false.
		return buildIntentWithExtras(context, email, path, name, groupByThread, forceOnlineMode, false);
	}

	/**
	 * A null path is replaced by the fixed folder constant before the argument checks, so only a
	 * null context or an empty email can fail them. "IsMD" is always true here, and
	 * shouldShowDrawer treats intents without it as a plain launch.
	 */
	private static Intent buildIntentWithExtras(Context context, String email, String path, String name, boolean groupByThread, boolean forceOnlineMode, boolean searchMode) {
		if (path == null) {
			path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}

		ArgChecks.notNull(context);
		ArgChecks.notEmpty(email);
		ArgChecks.notNull(path);

		Intent intent = new Intent(context, MessagesHostActivity.class);
        
		// Activities above an existing instance in the task are finished. That instance then
		// handles the intent through onCreate or onNewIntent, depending on its launch mode.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Name", name);
		intent.putExtra("GroupByThread", groupByThread);
		intent.putExtra("ForceOnlineMode", forceOnlineMode);
		intent.putExtra("SearchMode", searchMode);
		intent.putExtra("IsMD", true);
		return intent;
	}

	List<String> tags = new LinkedList<String> ();

	/**
	 * Checks the EULA and the lock first, then builds the drawer and the panes, wires the
	 * listeners, processes the starting intent and applies layout and ads state, in that order.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Track.me("Intent", "[HostActivity] onCreate, getIntent() = %s, %s", getIntent(), this);
        Track.me("Intent", "[HostActivity] onCreate, getIntent().getExtras() = %s", getIntent().getExtras());
        
        // Without an accepted EULA, the EULA screen starts and this activity finishes before any
        // view or listener is set up.
        if (!Preferences.getInstance().isEulaAccepted()) {
        	EulaActivity.start(this);
			finish();
			return;
		}

        ServiceLocator.get(LockController.class).unlock(this, bundle);

		// Loads the split layout; every findViewById below depends on this layout holding those
		// ids.
		setContentView(R.layout.messages_list_activity_with_split);
        
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		// Back presses go through isBackHandled, which decides itself when the drawer closes.
		((HostDrawerLayout) drawerLayout).setIgnoreBackKey(true);

        ViewGroup drawer = (ViewGroup) Utils.findView(this, R.id.left_drawer);

		// Hands the drawer container to the navigation controller together with the shared
		// hostCallbacks and layoutState objects.
		drawerController.init(this, drawer, hostCallbacks, layoutState);

        // 3 = Gravity.LEFT
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, 3);

		actionBar().setDisplayHomeAsUpEnabled(true);
        setHomeButtonEnabled(true);

		ThemeIcons iconAttributes = com.elmelia.UiHelper.getIconTheme(this);
		// Uses the themed drawer icon; the toggle's open and close events reach this activity
		// through the drawer listener set next.
		drawerToggle = new DrawerToggle(this, this, drawerLayout, iconAttributes.drawerId, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

        ActivityLayoutHelper.apply(this);

		// A FinishActivityException, which handleNewIntent throws when no account exists, just
		// finishes. Any other failure opens ErrorActivity first and then finishes.
		try {

			ads = Ads.append(this, R.id.ads_container, 1);
			// Shows a license notice in its own container when LicenseNotifier judges the license
			// invalid.
			LicenseNotifier.showIfInvalid(this, R.id.license_container);
			adsHelper = new AdsHelper();
			adsContainerView = Utils.findView(this, R.id.ads_container);

			// Registers listeners before the intent is handled, so events raised while the first
			// folder opens already reach the bridges.
			registerListeners();
			
			// wire ads
			MdUtils.watchAds(adsHelper, new RefreshRunnable(this));

			layoutState.host = hostCallbacks;
			layoutState.activity = this;
			layoutState.drawer = drawerLayout;

			// These views must be found before refreshLayout runs, because it sets visibility on
			// each of them directly.
			masterView = findViewById(R.id.master);
			messagesListView = findViewById(R.id.messages_list);
			conversationListView = findViewById(R.id.conversation_list);
			detailsView = findViewById(R.id.details);
			splitterView = findViewById(R.id.splitter);
			hostCallbacks.initialize();
			
			// No old intent exists on first creation, so oldPath is null and a launcher-style
			// intent falls through to opening the default account.
			handleNewIntent(null, getIntent());
			
			// Applies pane visibility only after handleNewIntent has told hostCallbacks which list
			// is shown.
			refreshLayout();
			
			updateAdsState();
		} catch (FinishActivityException e) {
			finish();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
			finish();
		}
	}
	
	/**
	 * Hides the ads container when either condition holds. Offline but paying hides it, and so
	 * does online and ad-free; only online and not ad-free shows it.
	 */
	final void updateAdsVisibility() {
		boolean offline = connectivity.isOffline();
		boolean adFree = adsHelper.isAdFree();
		boolean hideAds = offline || adFree;

		if (hideAds) {
			Utils.hide(adsContainerView);
		} else {
			Utils.show(adsContainerView);
		}
	}

	/**
	 * Starts the drawer controller and rebuilds the menu, since populateMenu shows only drawer
	 * items while the drawer is open.
	 */
	protected void onDrawerOpenedByUser() {
		Track.me("Navigation", "Drawer opened by user");
        drawerController.onStart();
        invalidateMenu();
	}

	protected void onDrawerClosedByUser() {
		Track.me("Navigation", "Drawer closed by user");
        drawerController.onPause();
		invalidateMenu();
	}

	/**
	 * Reads each pane's visibility constant from hostCallbacks and applies it. Updating the toggle
	 * comes last, because that step may mark new mail seen and needs the final list visibility.
	 */
	private void refreshLayout() {
		int masterVisibility = hostCallbacks.getMasterVisibility();
		setMasterVisibility(masterVisibility);

		int detailsVisibility = hostCallbacks.getDetailsVisibility();
		setDetailsVisibility(detailsVisibility);

		int messagesListVisibility = hostCallbacks.getMessagesListVisibility();
		setMessagesListVisibility(messagesListVisibility);

		int conversationVisibility = hostCallbacks.getConversationListVisibility();
		setConversationVisibility(conversationVisibility);

		int splitterVisibility = hostCallbacks.getSplitterVisibility();
		setSplitterVisibility(splitterVisibility);

		updateActionBarToggle();
	}

	/**
	 * The drawer indicator appears only in messages-list mode. In any other mode the home button
	 * acts as up, and onOptionsItemSelected finishes on it.
	 */
	private void updateActionBarToggle() {
		if (hostCallbacks.isMessagesListMode()) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		} else {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
		if (canUserSeeTop()) {
			markNewMailSeen();
		}
	}

	/**
	 * Reads the folder from the activity's current intent, so it must run after setIntent has
	 * stored the folder actually shown.
	 */
	private void markNewMailSeen() {
		NewMailFacade.onMailsViewed(getIntent().getStringExtra("Email"), getIntent().getStringExtra("Path"));
	}

	/**
	 * Each bridge receives this activity. Some subscribe through eventSubscriber and others
	 * through getEvents(), all on the same eventBus.
	 */
	private void registerListeners() {
		eventSubscriber.subscribe(eventBus, new DoneListener(this));
		eventSubscriber.subscribe(eventBus, new FolderChangeBridge(this));
		eventSubscriber.subscribe(eventBus, new SyncDoneBridge(this));
		eventSubscriber.subscribe(eventBus, new SwitchStateBridge(this));

		eventSubscriber.subscribe(eventBus, new MailRefreshListener(this));
		eventSubscriber.subscribe(eventBus, new ComponentRegistrar(this));

		eventSubscriber.subscribe(eventBus, new ActivityStarter(this));
		getEvents().subscribe(eventBus, new IntentLauncher(this));
		getEvents().subscribe(eventBus, new MessagesCallback(this));
		getEvents().subscribe(eventBus, new IndexCallback(this));
		getEvents().subscribe(eventBus, new DualIntentCallback(this));
		getEvents().subscribe(eventBus, new HostEventsBridge(this));
		eventSubscriber.subscribe(eventBus, new HostLayoutBridge(this));
		eventSubscriber.subscribe(eventBus, new HostMenuBridge(this));
	}

	/**
	 * Does nothing when no list fragment is active; the same holds for the two notify methods
	 * below.
	 */
	final void notifyListEvent() {
		MessagesListFragment fragment = getActiveListFragment();
		if (fragment != null) {
			fragment.getEvents().getListener(ListEventListener.class).onEvent();
		}
	}

	final void notifyListMenu() {
		MessagesListFragment fragment = getActiveListFragment();
		if (fragment != null) {
			fragment.getEvents().getListener(ListMenuListener.class).onEvent();
		}
	}

	final void notifyListState() {
		MessagesListFragment fragment = getActiveListFragment();
		if (fragment != null) {
			fragment.getEvents().getListener(ListStateListener.class).onEvent();
		}
	}

	/**
	 * Marks a conversation as shown and relayouts first. In split mode the list intent gets
	 * "SelectFirstPosition" before the fragment is built, so the flag reaches the fragment's
	 * arguments, and the details pane loads detailsIntent. In single-pane mode only the
	 * conversation list is replaced.
	 */
	protected void onIntentChanged(Intent listIntent, Intent detailsIntent) {
		hostCallbacks.onConversationShown();
		refreshLayout();

		if (isSplitMode()) {
			listIntent.putExtra("SelectFirstPosition", true);
		}

		showConversation(fragmentFor(listIntent));

		if (isSplitMode()) {
			showDetailsFor(detailsIntent);
		}
	}

	/**
	 * FragmentTransaction.commit schedules the change, so findFragmentById called right afterwards
	 * may still return the previous fragment.
	 */
	private void showConversation(MessagesListFragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.conversation_list, fragment).commit();
	}

	private void showMessages(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.messages_list, fragment).commit();
	}

	private MessagesListFragment fragmentFor(Intent intent) {
		return MessagesListFragment.newInstance(intent.getExtras());
	}

	/**
	 * Tells the callbacks the host paused, then reapplies layout and menu to match.
	 */
	protected void onPauseHost() {
		hostCallbacks.onHostPaused();
		refreshLayout();
		invalidateMenu();
	}

	final void removeDetails() {
		Fragment fragment = getDetailsFragment();
		removeFragment(fragment);
	}

	private void removeFragment(Fragment fragment) {
        if (fragment != null) {
        	getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
	}

	/**
	 * Updates callbacks and layout before placing the fragment, so the details container already
	 * has its new visibility when the message appears.
	 */
	protected void showDetailsFor(Intent intent) {
        hostCallbacks.onDetailsShown();

        refreshLayout();

        Fragment fragment = createMessageFragment(intent);

    	showDetails(fragment);
	}

	/**
	 * The fragment's arguments are the intent's extras bundle itself, so every extra put on the
	 * intent reaches MessageFragment.
	 */
	private Fragment createMessageFragment(Intent intent) {
        Fragment fragment = new MessageFragment();
    	fragment.setArguments(intent.getExtras());
		return fragment;
	}

	private void showDetails(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.details, fragment).commit();
	}

	private boolean isSplitMode() {
		return navigationState.isSplitMode();
	}

	private boolean hasDetailsPane() {
		return navigationState.hasDetailsPane();
	}

	/**
	 * Skipped while finishing. Otherwise it syncs the toggle, refreshes the screen layout and then
	 * the callbacks, applies layout, and notifies ConfigurationChangedListener last, after panes
	 * have their new visibility.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isFinishing()) {
            return;
        }
        
		drawerToggle.onConfigurationChanged(newConfig);
        navigationState.refresh();
		hostCallbacks.onConfigurationChanged();
		refreshLayout();

		eventSubscriber.getListener(ConfigurationChangedListener.class).onEvent();
	}

    /**
     * Returning true consumes back. With the drawer open in list mode and backTwiceToExit set,
     * lockIfNeeded returns false, so back exits. With the drawer open in any other case, back just
     * closes the drawer. With it closed, a dirty state from the callbacks consumes back. If
     * backTwiceToExit is set, the first back opens the drawer and the next one exits.
     */
    @Override
    protected boolean isBackHandled() {
        if (isDrawerOpen()) {

            if (hostCallbacks.isMessagesListMode()) {
                if (Preferences.peek().backTwiceToExit) {
                    return lockIfNeeded();
                }

                closeDrawer();
                return true;
            }

            closeDrawer();
            return true;
        }

        // A one-element array serves as an out parameter that hostCallbacks.back fills.
        boolean[] dirty = new boolean[1];
        checkDirty(dirty);
        if (dirty[0]) {
            return true;
        }

        if (Preferences.peek().backTwiceToExit && !isDrawerOpen()) {
            openDrawer();
            return true;
        }

        return lockIfNeeded();
    }

	/**
	 * Locks when the preference asks for it, and always returns false so the back press still
	 * proceeds.
	 */
	private boolean lockIfNeeded() {
		if (Preferences.peek().lockingEnabled) {
			ServiceLocator.get(LockController.class).lock();
		}
		return false;
	}

	/**
	 * Starts at true, so a key the volume handler consumes reports handled. A NullPointerException
	 * from dispatch is tracked and also reports true.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;

		try {
            if (!AppHelper.handleVolumeKey(this, event)) {
                result = super.dispatchKeyEvent(event);
            }
        } catch (NullPointerException e) {
        	Track.it(e);
        }

		return result;
    }


	/**
	 * Sets dirty[0] through the callbacks' back handling, then relayouts whether or not anything
	 * was dirty.
	 */
	public void checkDirty(boolean[] dirty) {
        hostCallbacks.back(dirty);
		refreshLayout();
	}

	final void removeConversation() {
		Fragment fragment = getConversationFragment();
		removeFragment(fragment);
	}

	private Fragment getMessagesFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.messages_list);
	}
	
	private Fragment getConversationFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.conversation_list);
	}

	private Fragment getDetailsFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.details);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * With the drawer open, only drawer items are shown. With a visible details pane, the message
	 * menu comes from the details fragment. Otherwise the active list supplies the menu, and
	 * nothing is added when it has no fragment or menu state.
	 */
	public void populateMenu(Menu menu) {
		Track.me("Menu", "Host.onCreateOptionsMenu");

		if (isDrawerOpen()) {

            MenuBuilder.buildMainMenu(getContext(), menu);

        } else {
            boolean showDetails = hostCallbacks.isDetailsShown();

            if (hasDetailsPane() && showDetails) {
                MessageFragment fragment = (MessageFragment)getDetailsFragment();
                MenuBuilder.buildMessageMenu(menu, fragment);
            } else {

                boolean hideMessageSpecificActions = hostCallbacks.hidesMessageActions();
                MessagesListFragment listFragment = getActiveListFragment();
                if (listFragment != null) {
                    MessageMenuState helper = listFragment.getMenuState();
                    if (helper != null) {
						if (hideMessageSpecificActions) {
							MenuBuilder.buildOutboxMenu(menu, helper);
						} else {
							MenuBuilder.buildListMenu(menu, helper);
						}
                    }
                }

            }

		}
	}

	/**
	 * Returns the fragment in the messages pane in list mode or in the conversation pane in
	 * conversation mode, and null otherwise. The cast assumes that pane holds a
	 * MessagesListFragment.
	 */
	public MessagesListFragment getActiveListFragment() {
		MessagesListFragment fragment = null;
		if (hostCallbacks.isMessagesListMode()) {
			fragment = (MessagesListFragment)getMessagesFragment();
		} else if (hostCallbacks.isConversationMode()) {
			fragment = (MessagesListFragment)getConversationFragment();
		}
		return fragment;
	}

	private void setMasterVisibility(int visibility) {
		masterView.setVisibility(visibility);
	}

	private void setDetailsVisibility(int visibility) {
		detailsView.setVisibility(visibility);
	}

	/**
	 * Besides the container, the fragment inside it resumes or pauses its selection to match.
	 */
	private void setMessagesListVisibility(int visibility) {
		messagesListView.setVisibility(visibility);

		MessagesListFragment fragmentAt = (MessagesListFragment)getMessagesFragment();
		setListVisibility(visibility, fragmentAt);
	}

	private void setConversationVisibility(int visibility) {
		conversationListView.setVisibility(visibility);

		MessagesListFragment fragmentAt = (MessagesListFragment)getConversationFragment();
		setListVisibility(visibility, fragmentAt);
	}

	private void setSplitterVisibility(int visibility) {
		splitterView.setVisibility(visibility);
	}

	/**
	 * In list mode, the drawer toggle gets first pick and home is always consumed. Elsewhere, home
	 * finishes unless back handling reports dirty state. Any other item goes to the visible
	 * details fragment or to the active list fragment, and the method always returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (hostCallbacks.isMessagesListMode()) {
	        if (drawerToggle.onOptionsItemSelected(item)) {
	            return true;
	        }
	        
	        if (item.getItemId() == android.R.id.home) {
	            return true;
	        }
		} else if (id == android.R.id.home) {
	        boolean[] dirty = new boolean[1];
	        checkDirty(dirty);
	        if (!dirty[0]) {
	        	finish();
	        }
            return true;
		}

		boolean showDetails = hostCallbacks.isDetailsShown();
        if (hasDetailsPane() && showDetails) {
            Fragment fragment = getDetailsFragment();
            if (fragment != null) {
                fragment.onOptionsItemSelected(item);
            }
        } else {
            Fragment fragmentAt = null;
            if (hostCallbacks.isMessagesListMode()) {
                fragmentAt = getMessagesFragment();
            } else if (hostCallbacks.isConversationMode()) {
                fragmentAt = getConversationFragment();
            }
            if (fragmentAt != null) {
                fragmentAt.onOptionsItemSelected(item);
            }
        }
		return true;
	}

	/**
	 * The two checks are independent, so if both modes report true, both lists scroll to the
	 * position.
	 */
	protected void setDrawerPosition(int position) {
        if (hostCallbacks.isConversationMode()) {
            Fragment fragment = getConversationFragment();
            ((MessagesListFragment)fragment).scrollToPosition(position);
        }
        if (hostCallbacks.isMessagesListMode()) {
            Fragment fragment = getMessagesFragment();
            ((MessagesListFragment)fragment).scrollToPosition(position);
        }
    }

    /**
     * Only VISIBLE resumes selection; INVISIBLE and GONE both pause it, and a null fragment is
     * skipped.
     */
    private void setListVisibility(int visibility, MessagesListFragment fragment) {
		if (fragment != null) {
			if (visibility == View.VISIBLE) {
				fragment.resumeSelection();
			} else {
				fragment.pauseSelection();
			}
		}
	}

	/**
	 * Forwards the request to the activity bus listener and reports it handled.
	 */
	@Override
	public boolean onSearchRequested() {
		getActivityBus().getListener(SearchRequestedListener.class).onEvent();
		return true;
	}

	/**
	 * Syncs the toggle only after the restored state is applied, so the indicator matches whether
	 * the drawer is open.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewHelpers.styleActivity(this);
		drawerToggle.syncState();
	}
	
	/**
	 * Shows any pending message and then routes the intent. A widget click opens the message
	 * directly. A notification missing its folder is rebuilt, and a launcher-style intent either
	 * keeps the current folder or opens the default account. The folder opens only when its
	 * location changed, and the drawer tab is then chosen.
	 */
	private void handleNewIntent(Intent oldIntent, Intent newIntent) throws FinishActivityException {
		DebugDumper.logIntentWithLabel(oldIntent, "Navigation", "oldIntent");
		DebugDumper.logIntentWithLabel(newIntent, "Navigation", "newIntent");

		String message = newIntent.getStringExtra("Crouton");
		if (Utils.isNotEmpty(message)) {
			showCrouton(message);
		}

		// Clears the message extra so the same intent, if handled again, does not show it twice.
		newIntent.putExtra("Crouton", (String)null);

		// A widget click skips the location comparison and the drawer logic: it always closes the
		// drawer and opens the intent.
		boolean cameFromWidget = newIntent.getBooleanExtra("OpenMessage", false);
		if (cameFromWidget) {
			Track.me("Navigation", "Widget message was clicked... (email = %s, uid = %s, msgno = %s)", newIntent.getStringExtra("Email"), newIntent.getStringExtra("Uid"), newIntent.getIntExtra("MsgNo", -1));
			closeDrawer();
			setIntent(newIntent);
			openIntent(newIntent);
		} else {
			String oldPath = getStringExtraSafe(oldIntent, "Path");

			DrawerUtils.closeDrawer(drawerLayout);

            // A notification without an email or path, where the path is not a local or system
            // folder, is rebuilt at the fixed folder. The account is the combined inbox, else the
            // first notified folder's account, else the default account.
            boolean isNotification = newIntent.getBooleanExtra("IsNotification", false);
            if (isNotification) {
                String email = getStringExtraSafe(newIntent, "Email");
                String path = getStringExtraSafe(newIntent, "Path");
                if ((email == null || path == null) && !com.elmelia.checks.FolderNames.isLocalOrSystemFolder(path)) {
                    String emailNotif;
                    Preferences prefs = Preferences.peek();
                    if (prefs.showCombinedInbox) {
                        emailNotif = "combined-inbox@";
                    } else {
                        FolderKey notifFolder = Utils.first(NewMailFacade.getNotifications());
                        if (notifFolder != null) {
                            emailNotif = notifFolder.email;
                        } else {
                            emailNotif = AccountEmails.getDefault();
                        }
                    }
                    String pathNotif = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
                    newIntent = createIntent(this, emailNotif, pathNotif, Strings.defaultFolderName(), false);
                }
            }

            boolean needToShowDrawer = shouldShowDrawer(newIntent);
			if (needToShowDrawer) {
				// A non-empty old path means a folder is already showing. The intent is then
				// dropped entirely, so relaunching from the launcher keeps the current folder and
				// at most marks its mail seen.
				if (Utils.isNotEmpty(oldPath)) {
					if (canUserSeeTop()) {
						markNewMailSeen();
					}
					return;
				}
				
				// Falls back from the stored default account to AccountEmails' default. When both
				// are empty, the no-accounts screen opens and the exception makes the caller
				// finish.
				String lastEmail = ServiceLocator.get(DefaultAccountStore.class).getDefaultAccount();
                if (!Utils.isNotEmpty(lastEmail)) {
                    lastEmail = AccountEmails.getDefault();
                }
				
				if (!Utils.isNotEmpty(lastEmail)) {
					NoAccountsActivity.launch(this);
					throw new FinishActivityException();
				}

				String lastPath = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
				newIntent = MessagesHostActivity.createIntent(this, lastEmail, lastPath, Strings.defaultFolderName(), false);
			}

			setIntent(newIntent);
			
			String newEmail = getStringExtraSafe(newIntent, "Email"); 
			String newPath = getStringExtraSafe(newIntent, "Path");
			
			// Comparing locations means the same folder delivered again keeps its fragment instead
			// of being reloaded by openIntent.
			FolderLocation lastLocation = FolderLocation.fromIntent(oldIntent);
			FolderLocation newLocation = FolderLocation.fromIntent(newIntent);
			boolean areEqualLocations = ObjectUtils.areEqual(newLocation, lastLocation);
			
			if (!areEqualLocations) {
				openIntent(newIntent);
			}

			// With showNavigationDrawerOnOpen set, no notified folders open tab 0 and any other
			// count opens tab 3. Without it, the combined inbox opens nothing. Two or more folders
			// open tab 3, and exactly one opens tab 3 only when it differs from the opened email
			// and path.
			if (needToShowDrawer) {
                List<FolderKey> folders = NewMailFacade.getNotifications();
                int unreadFolders = Utils.count(folders);

                Preferences prefs = Preferences.peek();
				if (prefs.showNavigationDrawerOnOpen) {
					if (unreadFolders == 0) {
						openDrawerTab(0);
					} else {
						openDrawerTab(3);
					}
                } else {
					if (!AppHelper.isCombinedInbox(newEmail)) {
                        if (unreadFolders > 1) {
                            openDrawerTab(3);
                        } else if (unreadFolders == 1) {
                            FolderKey folder = Utils.first(folders);
                            if (!Utils.areEqual(newEmail, folder.email) || !Utils.areEqual(newPath, folder.path)) {
                                openDrawerTab(3);
                            }
                        }
                    }
                }
			}

			// A notification for the folder already shown skipped openIntent, so its new mail is
			// marked seen here when the top is visible.
			if (isNotification) {
				if (areEqualLocations && canUserSeeTop()) {
					markNewMailSeen();
				}
			}
		}
	}

    /**
     * Any one test returning true counts as a plain launch. Intents from buildIntentWithExtras
     * have extras and "IsMD", so they fall through to false unless they carry the launcher
     * category or the MAIN action.
     */
    private boolean shouldShowDrawer(Intent intent) {
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return true;
        }
        if (Utils.areEqual(intent.getAction(), Intent.ACTION_MAIN)) {
            return true;
        }
        if (intent.getExtras() == null) {
            return true;
        }
        if (!intent.getBooleanExtra("IsMD", false)) {
            return true;
        }
        return false;
    }

    private String getStringExtraSafe(Intent intent, String name) {
        return intent == null ? null : intent.getStringExtra(name);
    }
	
	/**
	 * Passes the currently stored intent as the old one, so handleNewIntent can compare folders; a
	 * finishing activity ignores new intents.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (isFinishing()) {
			return;
		}

		try {
            handleNewIntent(getIntent(), intent);
		} catch (FinishActivityException e) {
			finish();
		}
	}

	/**
	 * Shows the list mode and relayouts, then rejects an intent without extras. Fragment creation
	 * is posted through IntentRunnable to run later, while NewMailFacade hears of the opened
	 * folder immediately.
	 */
	private void openIntent(Intent intent) {
		hostCallbacks.onMessagesListShown();

		refreshLayout();

		if (intent.getExtras() == null) {
			throw new UnexpectedException(intent);
		}

		post(new IntentRunnable(this, intent));
		NewMailFacade.onFolderOpened(intent.getStringExtra("Email"), intent.getStringExtra("Path"));
	}

	/**
	 * Replaces the messages pane with a new list fragment whose arguments are this intent's
	 * extras.
	 */
	void showIntentFragment(Intent txnIntent) {
		MessagesListFragment fragment = MessagesListFragment.newInstance(txnIntent.getExtras());
		showMessages(fragment);
	}

	/**
	 * Opens the drawer and then selects the tab; tab 3 is the one onDrawerTabOpened reacts to.
	 */
	private void openDrawerTab(int tab) {
        openDrawer();
        drawerController.onTabSelected(tab);
	}

	/**
	 * Starts the drawer controller just as a user-initiated open does, so the content is live when
	 * opened from code.
	 */
	private void openDrawer() {
        DrawerUtils.openDrawer(drawerLayout);
        drawerController.onStart();
	}

	private void closeDrawer() {
		DrawerUtils.closeDrawer(drawerLayout);
	}
	
	private boolean isDrawerOpen() {
		return DrawerUtils.isDrawerOpen(drawerLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();

        Track.me("Intent", "[HostActivity] onResume, getIntent() = %s, %s", getIntent(), this);
        Track.me("Intent", "[HostActivity] onResume, getIntent().getExtras() = %s", getIntent().getExtras());
        
		logResume();
	}

	protected void onDrawerTabOpened(int position) {
		Track.me("Navigation", "onDrawerTabOpened(%s)", position);
		if (position == 3) {
			// user opened notifications tab
			Track.me("Navigation", "User at notif Tab. Clear system notif bar.");
			NewMailFacade.clearAllNotifications();
		}
	}

	/**
	 * Email and path come from the current intent, so canSeeNewMails here depends on canUserSeeTop
	 * alone. Ads are re-evaluated because updateAdsState pauses them only while the drawer is
	 * open.
	 */
	protected void onDrawerClosed() {
		Track.me("Navigation", "onDrawerClosed");
		String email = getIntent().getStringExtra("Email");
		String path = getIntent().getStringExtra("Path");
		if (canSeeNewMails(email, path)) {
			NewMailFacade.onMailsViewed(email, path);
		}
		updateAdsState();
	}

	protected void onDrawerOpenedHandler() {
		Track.me("Navigation", "onDrawerOpened");
		updateAdsState();
	}

	/**
	 * True only when the drawer is closed, a messages-list ListView is available and its first row
	 * is visible.
	 */
	private boolean canUserSeeTop() {
		Track.me("Navigation", "Can user see top of the list?");
		if (isDrawerOpen()) {
			Track.me("Navigation", " '-> NO, drawer is opened.");
			return false;
		} else {
			ListView lv = getMessagesListView();
			if (lv == null) {
				Track.me("Navigation", " '-> NO, list is not visible.");
				return false;
			} else if (!isScrolledToTop(lv)) {
				Track.me("Navigation", " '-> NO, top is not visible.");
				return false;
			}
		}

		Track.me("Navigation", " '-> YES.");
		return true;
	}

	/**
	 * Requires the top to be visible and the given email and path to equal the current intent's
	 * values.
	 */
	private boolean canSeeNewMails(String email, String path) {
		Track.me("Navigation", "Can user see new mails? (%s, %s)", email, path);
		if (canUserSeeTop()) {
			String email2 = getIntent().getStringExtra("Email");
			String path2 = getIntent().getStringExtra("Path");
			if (Utils.areEqual(email, email2) && Utils.areEqual(path, path2)) {
				Track.me("Navigation", " '-> YES, user can see new mails.");
				return true;
			} else {
				Track.me("Navigation", " '-> NO, currently loaded mails  (%s, %s) do not match specified (%s, %s).", email2, path2, email, path);
			}
		}
		return false;
	}

	/**
	 * Returns null outside messages-list mode, when that pane has no fragment, or when the
	 * fragment reports its list hidden.
	 */
	private ListView getMessagesListView() {
		ListView lv = null;
		if (hostCallbacks.isMessagesListMode()) {
			MessagesListFragment messagesFragment = (MessagesListFragment)getMessagesFragment();
			if (messagesFragment != null) {
				if (messagesFragment.isListHidden()) {
					lv = null;
				} else {
					lv = messagesFragment.getListView();
				}
			}
		}
		return lv;
	}

	/**
	 * Counts as top whenever row 0 is the first visible row, even if it is only partly on screen.
	 */
	private boolean isScrolledToTop(ListView lv) {
		return lv.getFirstVisiblePosition() == 0;
	}

	protected void onScrollToTop(MessagesListFragment messagesListFragment) {
		Track.me("Navigation", "onScrollToTop");
		if (canUserSeeTop()) {
			markNewMailSeen();
		}
	}

	/**
	 * Acts only with the messages list at its top and no runnable pending. The combined inbox
	 * needs a rescan when any bookmark exists. Any other folder needs a bookmark with the same
	 * email and path. For example, with bookmarks for another folder only, nothing is set up.
	 */
	final void onNewMailMarksChanged() {
		Track.me("Navigation", "onNewMailMarksChanged");
		ListView lv = getMessagesListView();
		if (lv == null) {
			return;
		}

		if (!isScrolledToTop(lv)) {
			return;
		}

		if (userInteractionRunnable != null) {
			return;
		}

		String currentEmail = getIntent().getStringExtra("Email");
		String currentPath = getIntent().getStringExtra("Path");
		List<Bookmark> bookmarks = AppHelper.getBookmarks();

		boolean currentFolderNeedsRescan;

		if (!AppHelper.isCombinedInbox(currentEmail)) {
			currentFolderNeedsRescan = false;
			for (Bookmark bookmark : bookmarks) {
				if (Utils.areEqual(bookmark.email, currentEmail) && Utils.areEqual(bookmark.path, currentPath)) {
					currentFolderNeedsRescan = true;
				}
			}
		} else {
			currentFolderNeedsRescan = Utils.hasItems(bookmarks);
		}

		if (currentFolderNeedsRescan) {
			Track.me("Navigation", "onNewMailMarksChanged, setup user interaction runnable.");
			userInteractionRunnable = new NavigationRunnable(this, currentEmail, currentPath);
		}
	}

	/**
	 * Set by onNewMailMarksChanged. While it is non-null, each user interaction runs it and no
	 * replacement is created.
	 */
	Runnable userInteractionRunnable;

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();		
		if (userInteractionRunnable != null) {
			userInteractionRunnable.run();
		}
	}

	private void logResume() {
		Track.me("Navigation", "onResume");
	}
	
	/**
	 * Changes only the context bar's overflow icon: the dark theme gets the light icon and the
	 * light theme the dark one. It does nothing when the button cannot be found.
	 */
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		View view = findOverflowButton();
		if (view == null) {
			return;
		}
		
		if (useDarkTheme()) {
			((ImageButton)view).setImageResource(R.drawable.ic_ab_menu_moreoverflow_holo_light);
		} else {
			((ImageButton)view).setImageResource(R.drawable.ic_ab_menu_moreoverflow_holo_dark);
		}
	}

	/**
	 * Each lookup step logs a warning and returns null on failure, so callers get either an
	 * ImageButton or null.
	 */
	private View findOverflowButton() {
		// action_context_bar
		int id = getIdentifierOf("action_context_bar");
		if (id == 0) {
			Track.me("Warning", "action_context_bar ID not found.");
			return null;
		}
		View actionContextBarView = Utils.findView(this, id);
		if (actionContextBarView == null) {
			Track.me("Warning", "action_context_bar view not found.");
			return null;
		}
		View view = Utils.findView(actionContextBarView, R.id.overflow_button);
		if (view == null) {
			Track.me("Warning", "overflow_button view not found.");
			return null;
		}
		if (!(view instanceof ImageButton)) {
			Track.me("Warning", "Unexpected overflow_button type.");
			return null;
		}
		return view;
	}

	/**
	 * Before Honeycomb the context bar id is looked up in the app's own package, later in the
	 * framework "android" package. Resources.getIdentifier returns 0 when the id does not exist.
	 */
	private int getIdentifierOf(String id) {
		int id2;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            String appPackageName = getContext().getPackageName();
			id2 = getResources().getIdentifier(id, "id", appPackageName);
		} else {
			id2 = getResources().getIdentifier(id, "id", "android");
		}
		return id2;
	}

	/**
	 * Ads run only when the callbacks allow them and the drawer is closed. Allowed with the drawer
	 * open pauses them, and so does not allowed with it closed.
	 */
	final void updateAdsState() {
		boolean showAds = false;
		
		boolean isVisible = hostCallbacks.canShowAds();
		if (isVisible) {
			showAds = true;
		}
		boolean isOpen = DrawerUtils.isDrawerOpen(drawerLayout);
		if (isOpen) {
			showAds = false;
		}

		if (showAds) {
			resumeAds();
		} else {
			pauseAds();
		}
	}

	private void resumeAds() {
		if (ads != null) {
			ads.resumeAds();
		}
	}

	private void pauseAds() {
		if (ads != null) {
			ads.pauseAds();
		}
	}

	/**
	 * Passes the helper through MdUtils.require instead of returning the field directly.
	 */
	public AdsHelper getAdsHelper() {
		return MdUtils.require(adsHelper);
	}

	public AdsControlling getAds() {
		return ads;
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so these
	 * objects exist before any lifecycle callback uses them.
	 */
	private HomeController drawerController = new MessagesNavigation(this);
	private ScreenLayout navigationState = new ScreenLayout();
	/**
	 * Package-visible and shared with the drawer controller; onCreate fills its host, activity and
	 * drawer fields.
	 */
	MessagesListState layoutState = new MessagesListState();
	private HostCallbacks hostCallbacks = new HostActivityHooks(this);
	/**
	 * Resolved from the service locator when the activity is constructed, and read by
	 * updateAdsVisibility.
	 */
	private NetworkStatus connectivity = ServiceLocator.get(NetworkStatus.class);
}
