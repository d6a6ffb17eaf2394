/*
 * Shows one tab of the folder list, wiring the view, context menu and navigation to a
 * FoldersListPresenter2. initialize runs from onActivityCreated. It reads the arguments first,
 * sets up the list, adapter and event subscriptions, then registers its collaborators in an
 * ObjectRegistry for the presenter to pick up in attach. Menu, toolbar and selection events arrive
 * as listener objects that call back into the fragment's protected methods. onDestroy publishes
 * DestroyEvent so pending loads stop updating the view.
 */
package com.elmelia.activity.folderslist;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.FolderOptionsDialog;
import com.elmelia.LayoutIds;
import com.elmelia.ListItemViews;
import com.elmelia.MdActionBarActivity;
import com.elmelia.ObjectRegistry;
import com.elmelia.ProtocolTypes;
import com.elmelia.Toaster;
import com.elmelia.activity.home.HomeActivity;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messageslist.MessageListPresenter;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.mailparse.FolderEvents;
import com.elmelia.mailparse.MailUtils;

import java.util.List;

public class FoldersListFragment extends MdActionBarActivity implements FoldersListHost, FoldersView {

	/**
	 * Returns a new instance of this fragment with the given arguments.
	 */
	public static FoldersListFragment newInstance(Bundle b) {
		FoldersListFragment fragment = new FoldersListFragment();
		fragment.setArguments(b);
		return fragment;
	}

	private FoldersListActivity activity;
	FoldersListAdapter adapter;
	FoldersListArguments args;
	FoldersListController session;
	ListView listView;
	private String email;
	EventBus events;
	private FolderSelection folderSource;
	private FolderContextMenu menuBuilder;
	FoldersListPresenter2 presenter;
	private MessageListPresenter messageController;
	private Handler handler;

	public FoldersListFragment() {
		com.jalnetor.commons.instances.InstanceTracker.track(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.folders_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
	}

	/**
	 * Arguments load first because every later step reads args.
	 */
	private void initialize() {
		loadArguments();

		handler = new Handler();
		session = FoldersListController.forFragment(this, args.tab);
		events = session.getEventBus();
		activity = (FoldersListActivity) getHostActivity();

		messageController = new MessageListPresenter(this, args.email);

		listView = getListView();
		listView.setOnItemClickListener(new FolderItemClickListener(this));
		adapter = new FoldersListAdapter(activity, args.email, activityBus);
		// Lets the adapter report folder navigation so the scroll position is saved before the
		// list changes.
		adapter.setSelector(new ScrollPositionSaver(this));
		setListAdapter(adapter);

		subscribeEvents();

		email = MailUtils.getDisplayNameOf(args.email);
		// The context menu gets the display-name form of the email computed above, not args.email.
		menuBuilder = new FolderContextMenu(events, email, args.tab);

		// context menu
		registerForContextMenu(getListView());

		folderSource = new FolderSelection();

		// POP3 accounts hide the loading indicator immediately after it is shown.
		messageController.showListLoading();

		if (ProtocolTypes.isPop3(email)) {
			messageController.hideListLoading();
		}

		// Every type the presenter's attach asks for is registered here, so attach must run after
		// these lines.
		ObjectRegistry consumer = new ObjectRegistry();
		consumer.register(folderSource);
		consumer.register(args);
		consumer.register(activityBus);
		consumer.register(this, FoldersView.class);
		consumer.register(this, FoldersListHost.class);
		consumer.register(getHostEvents());
		consumer.register(session);
		consumer.register(new FolderDialogs(activity));

		presenter = new FoldersListPresenter2();
		presenter.attach(consumer);
	}

	private void loadArguments() {
		args = FoldersListArguments.fromFragment(this);
	}

	/**
	 * In mode 0 a selectable folder opens its messages and any other folder opens as a nested
	 * folder list. Other modes hand the item back to the activity. Any exception is shown in
	 * ErrorActivity instead of crashing.
	 */
	void openFolder(FolderItem item) {
		try {
			if (args.mode == 0) {
				String account = item.email;
				if (item.selectable) {
					ListItemViews.openMessages(activity, account, item.path, item.name, 13);
				} else {
					FoldersListActivity.openFolderPath(activity, account, item.path);
				}
			} else {
				activity.onFolderSelected(item);
			}
		} catch (Exception e1) {
			ErrorActivity.show(activity, e1);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Records which fragment built the open menu, so onContextItemSelected handles only menus
		// this fragment made.
		activity.menuHelper = this;
		menuBuilder.buildContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item2) {
		if (this == activity.menuHelper) {
			return menuBuilder.handleMenuItem(item2);
		} else {
			return super.onContextItemSelected(item2);
		}
	}

	private void subscribeEvents() {
		subscribeFolderEvents(events);
		subscribeMenuEvents(events);

		globalEvents.addListener(subscriptions, new FolderChangeListener(this));
	}

	private void subscribeFolderEvents(EventBus events) {
		events.addListener(subscriptions, new FolderSelectedListener(this));
	}

	private void subscribeMenuEvents(EventBus events) {
		events.addListener(subscriptions, new ComposeListener(this));
		events.addListener(subscriptions, new HomeListener(this));
		events.addListener(subscriptions, new SettingsListener(this));
		events.addListener(subscriptions, new RefreshListener(this));

		getHostEvents().addListener(subscriptions, new SyncListener(this));
	}

	protected void showFolderDetails(FolderItem item) {
		new FolderOptionsDialog(activity, args.email, item.path, item.name).show();
	}

	protected void openCompose() {
		MessageComposeLauncher.startWithEmail(activity, args.email);
	}

	protected void openHome() {
		HomeActivity.start(activity);
	}

	protected void openSettings() {
		ServiceLocator.get(FolderEvents.class).on_menu_settings();
	}

	/**
	 * Clears the status line, then starts a server refresh. Its callback reloads the list unless
	 * the fragment was destroyed.
	 */
	protected void refreshFolders() {
		messageController.clearStatus();
		presenter.startSyncListening();
	}

	public void showError(Exception error) {
		messageController.showListLoadingError(error);
	}

	/**
	 * The menu and the adapter get the same list, so a context-menu position indexes the row the
	 * user pressed.
	 */
	@Override
	public void onFoldersLoaded(List<FolderItem> items) {
		menuBuilder.setItems(items);
		adapter.setItems(items);
	}

	@Override
	public void showToast(String text) {
		Toaster.showToast(text);
	}

	@Override
	public void reloadFolders() {
		messageController.hideListLoading();
	}

	@Override
	public void reportError(Exception error) {
		messageController.showListLoadingError(error);
	}

	@Override
	public void scrollToPosition(int position) {
		// Posted through the handler so the scroll runs after the current UI message, once the
		// adapter holds the new items.
		handler.post(new ScrollToPositionTask(this, position));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// events is null if initialize never ran, and then no destroy event can be sent.
		if (events != null) {
			DestroyEvent selectionControl = events.getSyncPublisher(DestroyEvent.class);
			selectionControl.onDestroyed();
		}
	}
}
