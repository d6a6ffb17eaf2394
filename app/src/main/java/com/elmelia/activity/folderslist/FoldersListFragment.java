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
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AccountUtils;
import com.elmelia.ObjectRegistry;
import com.elmelia.FolderOptionsDialog;
import com.elmelia.MdActionBarActivity;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.ToastHelper;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messageslist.MessagesListPresenter;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.jalnetor.activity.ActivityHub;
import com.jalnetor.activity.FragmentUtils;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.utils.UiDefaults;

import java.util.List;

public class FoldersListFragment
        extends MdActionBarActivity
        implements FolderListView, FoldersListUi, UiHost {
    ListView listView;
    FoldersListAdapter folderAdapter;
    FoldersListArgs state;
    EventBus eventBus;
    private MessagesListPresenter messages;
    private Handler handler;

    private TabEventHub eventsProvider;
    private FoldersListActivity activity;
    FoldersListController controller;
    private FolderContextMenu contextMenu;
    private FolderName folderSource;

    private String accountEmail;
    ActivityHub host = new ActivityHub();
    EventBus2 owner = new EventBus2();
    EventBus folderEvents = ServiceLocator.get(EventBus.class);

    public FoldersListFragment() {
        InstanceTracker.track(this);
    }

    public static FoldersListFragment newInstance(Bundle bundle) {
        FoldersListFragment fragment = new FoldersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folders_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    private void initialize() {
        initState();
        handler = new Handler();

        eventsProvider = TabEventHub.tabFor(this, state.tab);
        eventBus = eventsProvider.getBus();

        activity = (FoldersListActivity) getActivityAdapter();

        messages = new MessagesListPresenter(this, state.email);
        accountEmail = AccountUtils.getProtocol(state.email);
        contextMenu = new FolderContextMenu(eventBus, accountEmail, state.tab);
        registerForContextMenu((ListView) findViewById(android.R.id.list));

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new FolderItemClickListener(this));
        folderAdapter = new FoldersListAdapter(activity, state.email, host, contextMenu);
        folderAdapter.setListener(new FolderSelectionListener(this));
        listView.setAdapter(folderAdapter);

        subscribeFolderEvents();

        folderSource = new FolderName();

        messages.showListLoading();

        if (Protocols.isImap(accountEmail)) {
            messages.clearListLoading();
        }

        ObjectRegistry bindings = new ObjectRegistry();
        bindings.registerAs(folderSource, FolderName.class);
        bindings.registerAs(host, ActivityHub.class);
        bindings.registerInstance(state);
        bindings.registerAs(this, FoldersListUi.class);
        bindings.registerAs(this, FolderListView.class);
        bindings.registerInstance(getEventSource());
        bindings.registerInstance(eventsProvider);
        bindings.registerInstance(new FoldersListDialogs(activity));

        controller = new FoldersListController();
        controller.init(bindings);
    }

    void openFolder(FolderItem item) {
        try {
            if (state.mode == 0) {
                String email = item.email;

                if (item.visible) {
                    activity.finish();
                    ViewHelpers.openAccountMessages(activity, email, item.path, item.name);
                } else {
                    FoldersListActivity.launch(activity, email, item.path);
                }
            } else {
                activity.onFolderSelected(item);
		}
        } catch (Exception ex) {
            ErrorActivity.show(activity, ex);
		}
    }

    private void initState() {
        state = FoldersListArgs.fromFragment(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        activity.pageLoader = this;
        contextMenu.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (this != activity.pageLoader) {
            return super.onContextItemSelected(item);
        }

        return contextMenu.onMenuItemSelected(item);
    }

    private void subscribeFolderEvents() {
        subscribeBookmarkEvents(eventBus);
        subscribeSyncEvents(eventBus);

        folderEvents.subscribe(owner, new AccountChangeListener(this));
    }

    private void subscribeBookmarkEvents(EventBus eventBus) {
        eventBus.subscribe(owner, new FolderSelectedListener(this));
        eventBus.subscribe(owner, new PickCurrentFolderEvent() {
            @Override
            public void onPickCurrentFolder() {
                // The top page ("/") lists no folder of its own, so there it picks nothing.
                if (!isSuspended() && !"/".equals(folderSource.getName())) {
                    activity.presenter.setPathAndEmail(folderSource.getName(), state.name);
                }
            }
        });
    }

    private void subscribeSyncEvents(EventBus eventBus) {
        eventBus.subscribe(owner, new ComposeRequestListener(this));
        eventBus.subscribe(owner, new SyncRequestListener(this));
        eventBus.subscribe(owner, new RefreshRequestListener(this));
        getEventSource().subscribe(owner, new CacheClearListener(this));
    }

    protected void showFolderProperties(FolderItem folder) {
        new FolderOptionsDialog(activity, state.email, folder.path, folder.name).show();
    }

    protected void openCompose() {
        MessageComposeLauncher.startWithEmail(activity, state.email);
    }

    protected void startSync() {
        AppHelper.refreshAllAccounts(UiDefaults.EMPTY_RUNNABLE);
    }

    protected void stopSyncIndicator() {
        messages.showListLoading();
        controller.fetchFolders();
    }

    public void showError(Exception ex) {
        messages.showListError(ex);
    }

    @Override
    public void showFolders(List<FolderItem> folders) {
        contextMenu.setItems(folders);
        folderAdapter.setItems(folders);
    }

    @Override
    public void showToast(String s) {
        ToastHelper.showShort(s);
    }

    @Override
    public void reloadMessages() {
        messages.clearListLoading();
    }

    @Override
    public void showErrorDetail(Exception ex) {
        messages.showListError(ex);
    }

    @Override
    public void scrollTo(int position) {
        handler.post(new ScrollToPositionRunnable(this, position));
    }

    @Override
    public boolean isSuspended() {
        return isActivityDestroyed();
    }

    @Override
    public void ui(Runnable runnable) {
        FragmentUtils.runOnUi(this, runnable);
    }

    @Override
    public void ui(Runnable runnable, Runnable unavailable) {
        FragmentUtils.runOnUiIfAttached(this, runnable, unavailable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventBus != null) {
            eventBus.publisher(OnDetach.class).onDetach();
        }
    }
}
