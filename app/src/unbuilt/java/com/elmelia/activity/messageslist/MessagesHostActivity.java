/*
 * Hosts the message lists and the message viewer in one activity with five panes: master, messages
 * list, conversation list, details and a splitter. Static factories build the launch intent,
 * choosing conversation grouping from preferences, search mode, account type and folder. An
 * ExpandableState decides which panes are open; after each change to it, refreshPanes pushes its
 * visibilities to the views and tells the list fragments they became visible or hidden. Menu
 * creation, menu clicks and sort changes go to whichever list fragment the state marks active, or
 * to the viewer when the layout is dual-pane and the bar is visible.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalnetor.ads.Ads;
import com.jalnetor.commons.dependency.Services;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.Check;
import com.elmelia.ExpandableState;
import com.elmelia.ListItemViews;
import com.elmelia.LayoutIds;
import com.elmelia.OrientationTracker;
import com.elmelia.ProtocolTypes;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.home.HomeActivity;
import com.elmelia.activity.menuactions.MessageMenuHelper;
import com.elmelia.activity.menuactions.MessagesMenuHelper;
import com.elmelia.activity.messageactivity.MessageViewerFragment;
import com.elmelia.activity.messageslist.events.SearchRequested;
import com.elmelia.holders.Holder;
import com.elmelia.keys.KeyShortcuts;
import com.elmelia.lock.LockController;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.preferences.Preferences;

public class MessagesHostActivity extends MdActivity {

	/**
	 * Tracks orientation; isSplit reads it as landscape and isDualPane as portrait, and
	 * onConfigurationChanged updates it.
	 */
	private OrientationTracker splitState = new OrientationTracker();
	/**
	 * Shared with the list code; onCreate sets its presenterRef to expandableState and its
	 * activity to this.
	 */
	HostState hostState = new HostState();
	/**
	 * Single source of pane state; every method here that changes it calls refreshPanes
	 * afterwards, so the views always match it.
	 */
	private ExpandableState expandableState = new RuleFieldAccessor(this);

	/**
	 * Pane views looked up in onCreate; refreshPanes dereferences all five, so it must not run
	 * before that lookup.
	 */
	private View masterView;
	private View messagesListView;
	private View conversationListView;
	private View detailsView;
	private View splitterView;

	/**
	 * Same intent as startForResult, plus an IsDefaultAccount extra set to true.
	 */
	public static void startDefaultAccount(Activity activity, String email, String path, String folderPNames, int requestCode, boolean forceOnline) {
		Intent intent = createIntent(activity, email, path, folderPNames, forceOnline);
		intent.putExtra("IsDefaultAccount", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Activity activity, String email, String path, String folderPNames, int requestCode, boolean forceOnline) {
		Intent intent = createIntent(activity, email, path, folderPNames, forceOnline);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Convenience form with searchMode false.
	 */
	public static Intent createIntent(Activity activity, String email, String path, String folderPNames, boolean forceOnline) {
		return createIntent(activity, email, path, folderPNames, forceOnline, false);
	}

	/**
	 * Conversation grouping is decided once, when the intent is built, and stored in the
	 * GroupByThread extra, so a later preference change does not affect an intent that already
	 * exists.
	 */
	public static Intent createIntent(Context context, String email, String path, String folderPNames, boolean forceOnline, boolean searchMode) {
		boolean groupByThread = isConversationMode(email, path, forceOnline, searchMode);
		return buildIntent(context, email, path, folderPNames, groupByThread, forceOnline, searchMode);
	}

	private static Intent buildIntent(Context context, String email, String path, String folderPNames, boolean groupByThread, boolean forceOnline, boolean searchMode) {
		Check.checkNotNull(context);
		Check.checkMessage(email);
		Check.checkNotNull(path);

		Intent intent = new Intent(context, MessagesHostActivity.class);
		// These extras reach the list fragment, because onCreate passes getIntent().getExtras() to
		// MessagesListFragment.newInstance.
		intent.putExtra("Email", email);
		intent.putExtra("Path", path);
		intent.putExtra("Name", folderPNames);
		intent.putExtra("GroupByThread", groupByThread);
		intent.putExtra("ForceOnlineMode", forceOnline);
		intent.putExtra("SearchMode", searchMode);
		return intent;
	}

	/**
	 * Example: with conversation mode on in preferences and searchMode false, an email whose
	 * MailUtils.getDisplayNameOf value ProtocolTypes.isPop3 accepts yields true for any path;
	 * otherwise the result follows FolderNames.isVisibleFolder. Conversation mode off, or
	 * searchMode true, yields false before the account is looked up.
	 */
	private static boolean isConversationMode(String email, String path, boolean forceOnline, boolean searchMode) {
		boolean groupByThread = false;

		// The preference is read on every call, so each new intent follows the current setting.
		if (!Preferences.loadCopy().isConversationMode) {
			return false;
		}

		if (searchMode) {
			return false;
		}

		String accountType = MailUtils.getDisplayNameOf(email);
		if (ProtocolTypes.isPop3(accountType)) {
			groupByThread = true;
		} else {
			if (FolderNames.isVisibleFolder(email, path, forceOnline)) {
				groupByThread = true;
			}
		}
		return groupByThread;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// applyTheme runs before super.onCreate and setContentView; moving it later would leave
		// the layout inflated before the theme call.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.messages_list_activity_with_split);

		Services.get(LockController.class).attach(this);

		ActivityLayoutHelper.apply(this);

		// Any exception during setup shows ErrorActivity and finishes this activity; the steps
		// after the failing one do not run.
		try {
			Ads.show(this, ViewIds.ads_container);
			bindListeners();

			hostState.presenterRef = this.expandableState;
			hostState.activity = this;

			// By default, show OK. That means back pressed will return OK to the caller.
			Intent data = new Intent();
			// Only the Email extra is returned, and the result stays RESULT_OK unless a later
			// setResult replaces it.
			data.putExtra("Email", getIntent().getStringExtra("Email"));
			setResult(Activity.RESULT_OK, data);

			masterView = findViewById(ViewIds.master);
			messagesListView = findViewById(ViewIds.messages_list);
			conversationListView = findViewById(ViewIds.conversation_list);
			detailsView = findViewById(ViewIds.details);
			splitterView = findViewById(ViewIds.splitter);

			// After a recreation, the fragment manager may already hold the list fragment, so a
			// new one is added only when the slot is empty, which avoids stacking a duplicate.
			if (findMessagesListFragment() == null) {
				Fragment fragment = MessagesListFragment.newInstance(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().replace(ViewIds.messages_list, fragment).commit();
			}

			// init runs after the list fragment is placed and before setXMode, and refreshPanes
			// runs last so the panes reflect both.
			expandableState.init();

			if (getIntent().getBooleanExtra("XMode", false)) {
				expandableState.setXMode(true);
			}

			refreshPanes();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
			finish();
		}
	}

	/**
	 * Order: master, details, messages list, conversation list, splitter; the two list setters
	 * also notify their fragments through applyPaneVisibility.
	 */
	private void refreshPanes() {
		setMasterVisibility(expandableState.getMasterVisibility());
		setDetailsVisibility(expandableState.getDetailsVisibility());
		setMessagesListVisibility(expandableState.getMessagesListVisibility());
		setConversationListVisibility(expandableState.getConversationListVisibility());
		setSplitterVisibility(expandableState.getSplitterVisibility());
	}

	/**
	 * ActivityStarter is subscribed through commonService while the rest go through dispatcher,
	 * all on the same eventBus.
	 */
	private void bindListeners() {
		dispatcher.subscribe(eventBus, new ActivityBindingRegistrar(this));
		commonService.subscribe(eventBus, new ActivityStarter(this));
		dispatcher.subscribe(eventBus, new IntentListener(this));
		dispatcher.subscribe(eventBus, new HostCallback(this));
		dispatcher.subscribe(eventBus, new PositionListener2(this));
		dispatcher.subscribe(eventBus, new IntentPairListener(this));
		dispatcher.subscribe(eventBus, new LoadListener(this));
		dispatcher.subscribe(eventBus, new PreloadListener(this));
	}

	/**
	 * Fires Resettable.reset on the active list fragment's dispatcher; nothing happens when no
	 * list is active.
	 */
	final void showMessagesList() {
		MessagesListFragment messagesListFragment = getActiveFragment();
		if (messagesListFragment != null) {
			messagesListFragment.getDispatcher().fire(Resettable.class).reset();
		}
	}

	/**
	 * Fires Stoppable.stop on the active list fragment's dispatcher; nothing happens when no list
	 * is active.
	 */
	final void showConversationList() {
		MessagesListFragment messagesListFragment = getActiveFragment();
		if (messagesListFragment != null) {
			messagesListFragment.getDispatcher().fire(Stoppable.class).stop();
		}
	}

	/**
	 * Opens the conversation pane and refreshes the panes before placing the new fragment, so it
	 * lands in a visible pane; in landscape it also loads the details intent into the viewer.
	 */
	protected void reloadWithIntents(Intent messagesListIntent, Intent detailsIntent) {
		expandableState.openConversation();
		refreshPanes();

		if (isSplit()) {
			// The flag must be set before createConversation copies the intent extras into the
			// fragment arguments, or the new list never sees it.
			messagesListIntent.putExtra("SelectFirstPosition", true);
		}

		MessagesListFragment fragment = createConversation(messagesListIntent);
		replaceConversation(fragment);

		if (isSplit()) {
			showDetailsForIntent(detailsIntent);
		}
	}

	private void replaceConversation(MessagesListFragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(ViewIds.conversation_list, fragment).commit();
	}

	private MessagesListFragment createConversation(Intent intent) {
		MessagesListFragment fragment = MessagesListFragment.newInstance(intent.getExtras());
		return fragment;
	}

	/**
	 * Closes the conversation pane, then refreshes the panes and the options menu so the menu
	 * follows the newly active list.
	 */
	protected void onResumeActions() {
		expandableState.closeConversation();
		refreshPanes();
		refreshOptionsMenu();
	}

	/**
	 * Removes the current details fragment, if any; the details pane's visibility is not changed
	 * here.
	 */
	final void showDetails() {
		Fragment fragment = findDetailsFragment();
		removeFragment(fragment);
	}

	private void removeFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(fragment).commit();
		}
	}

	/**
	 * Opens the details pane before replacing its fragment; the new MessageViewerFragment receives
	 * the intent extras as its arguments.
	 */
	protected void showDetailsForIntent(Intent intent) {
		expandableState.openDetails();
		refreshPanes();

		Fragment fragment = createDetailsFragment(intent);
		replaceDetails(fragment);
	}

	private Fragment createDetailsFragment(Intent intent) {
		Fragment fragment = new MessageViewerFragment();
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	private void replaceDetails(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(ViewIds.details, fragment).commit();
	}

	private boolean isSplit() {
		return splitState.wasLandscape();
	}

	private boolean isDualPane() {
		return splitState.wasPortrait();
	}

	/**
	 * Orientation tracking, pane layout and view visibility are updated in that order on each
	 * configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		splitState.update();
		expandableState.updateLayout();
		refreshPanes();
	}

	/**
	 * The result comes from the holder that expandableState.onBack fills; the holder is unboxed on
	 * return, so onBack has to set it.
	 */
	@Override
	protected boolean isBackHandled() {
		Holder<Boolean> handled = new Holder<Boolean>();
		onBackResult(handled);
		return handled.value;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Shortcuts are tried first; only keys they do not handle reach the default dispatch.
			if (KeyShortcuts.handle(this, event)) {
				return true;
			}

			return super.dispatchKeyEvent(event);
		} catch (NullPointerException e) {
			// Swallowed; the event counts as handled.
			Track.it(e);
			return true;
		}
	}

	/**
	 * Also refreshes the panes, so a back step that closes a pane shows at once.
	 */
	public void onBackResult(Holder<Boolean> handled) {
		expandableState.onBack(handled);
		refreshPanes();
	}

	final void showConversationDetails() {
		Fragment fragment = findConversationFragment();
		removeFragment(fragment);
	}

	private Fragment findMessagesListFragment() {
		return getSupportFragmentManager().findFragmentById(ViewIds.messages_list);
	}

	private Fragment findConversationFragment() {
		return getSupportFragmentManager().findFragmentById(ViewIds.conversation_list);
	}

	private Fragment findDetailsFragment() {
		return getSupportFragmentManager().findFragmentById(ViewIds.details);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dual-pane with a visible bar shows the message viewer's menu; otherwise the active list's
	 * full menu when expanded, or its compact menu when not. No items are added when no list is
	 * active or the list has no actions handler.
	 */
	public void populateMenu(Menu menu) {
		Track.me("Menu", "Host.onCreateOptionsMenu");

		boolean isBarVisible = expandableState.isBarVisible();

		if (isDualPane() && isBarVisible) {
			// The cast relies on the details slot holding a MessageViewerFragment, the only type
			// this class puts there.
			MessageViewerFragment fragment = (MessageViewerFragment) findDetailsFragment();
			MessageMenuHelper.populateMessageMenu(menu, fragment);
		} else {
			boolean expanded = expandableState.isExpanded();
			Fragment ml = getActiveFragment();

			MessagesListFragment fragment = (MessagesListFragment) ml;
			if (fragment != null) {
				MessagesMenuHelper actionHandler = fragment.getActionsHandler();
				if (actionHandler != null) {
					if (expanded) {
						MessageMenuHelper.populateListMenu(menu, actionHandler);
					} else {
						MessageMenuHelper.populateListMenuCompact(menu, actionHandler);
					}
				}
			}
		}
	}

	/**
	 * The messages list takes priority when both are reported active; returns null when neither
	 * is.
	 */
	private MessagesListFragment getActiveFragment() {
		MessagesListFragment result = null;

		if (expandableState.isMessagesListActive()) {
			result = (MessagesListFragment) findMessagesListFragment();
		} else if (expandableState.isConversationListActive()) {
			result = (MessagesListFragment) findConversationFragment();
		}
		return result;
	}

	private void onBulkAction() {

	}

	private void setMasterVisibility(int visibility) {
		masterView.setVisibility(visibility);
	}

	private void setDetailsVisibility(int visibility) {
		detailsView.setVisibility(visibility);
	}

	/**
	 * Besides the view, the fragment in this slot is told onVisible or onHidden.
	 */
	private void setMessagesListVisibility(int visibility) {
		messagesListView.setVisibility(visibility);
		applyPaneVisibility(visibility, (MessagesListFragment) findMessagesListFragment());
	}

	private void setConversationListVisibility(int visibility) {
		conversationListView.setVisibility(visibility);
		applyPaneVisibility(visibility, (MessagesListFragment) findConversationFragment());
	}

	private void setSplitterVisibility(int visibility) {
		splitterView.setVisibility(visibility);
	}

	/**
	 * Home first tries a back step and, if nothing handled it, goes to HomeActivity and finishes;
	 * every item is reported handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			Holder<Boolean> handled = new Holder<Boolean>();
			onBackResult(handled);
			if (!handled.value) {
				Intent intent = HomeActivity.createIntent(this);
				// CLEAR_TOP finishes activities above an existing HomeActivity in the task rather
				// than stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else {
			if (itemId == 123) {
				onBulkAction();
			}

			boolean isBarVisible = expandableState.isBarVisible();
			// Other items follow the same routing as populateMenu, so a click reaches the fragment
			// that built the menu.
			if (isDualPane() && isBarVisible) {
				Fragment fragment = findDetailsFragment();
				if (fragment != null) {
					fragment.onOptionsItemSelected(item);
				}
			} else {
				Fragment fragment = null;

				if (expandableState.isMessagesListActive()) {
					fragment = findMessagesListFragment();
				} else if (expandableState.isConversationListActive()) {
					fragment = findConversationFragment();
				}

				if (fragment != null) {
					fragment.onOptionsItemSelected(item);
				}
			}
		}
		return true;
	}

	/**
	 * The position goes to onSortChanged of each list the state marks active, conversation list
	 * first; both can receive it.
	 */
	protected void setSelectedPosition(int position) {
		if (expandableState.isConversationListActive()) {
			MessagesListFragment fragment = (MessagesListFragment) findConversationFragment();
			if (fragment != null) {
				fragment.onSortChanged(position);
			}
		}

		if (expandableState.isMessagesListActive()) {
			MessagesListFragment fragment = (MessagesListFragment) findMessagesListFragment();
			if (fragment != null) {
				fragment.onSortChanged(position);
			}
		}
	}

	/**
	 * Only View.VISIBLE counts as shown; INVISIBLE and GONE both lead to onHidden.
	 */
	private void applyPaneVisibility(int visibility, MessagesListFragment fragment) {
		if (fragment != null) {
			if (visibility == View.VISIBLE) {
				fragment.onVisible();
			} else {
				fragment.onHidden();
			}
		}
	}

	/**
	 * Consumes the system search request and forwards it as a SearchRequested event on this
	 * activity's dispatcher.
	 */
	@Override
	public boolean onSearchRequested() {
		getDispatcher().fire(SearchRequested.class).onSearch();
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished setting up the layout and panes.
		ListItemViews.init(this);
	}

}
