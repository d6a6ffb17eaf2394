/*
 * Coordinates the folders screen: it builds the folder sources named by args.foldersToShow, loads
 * the selected folder through FoldersLoader, and handles rename, delete, reload and refresh
 * events. attach must be called once with an ObjectRegistry holding the host, view, arguments,
 * activity bus, FolderSelection, controller and FolderDialogs. The loaded flag, set when the
 * fragment is destroyed, stops callbacks from updating the view afterwards.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityEventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.ObjectRegistry;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.BitFlags;
import com.elmelia.recentfolders.RecentFolderCache;

import java.util.List;

public class FoldersListPresenter2 {
    private BookmarkFolderFilter bookmarkFilter;
    private FolderSelection folderSource;
    private FolderDialogs activityHelper;
    private FolderRequestHandler folderMover;
    private FolderNameHandler folderCreator;
    private FoldersView view;
    private FoldersListArguments args;
    private ActivityEventBus bus;
    private FolderListModel index;
    private SystemFolders cache;
    private FolderListLoader metadata;
    private FoldersListPresenter3 foldersController;
    private FoldersListController session;
    private EventBus events;
    private EventBus2 subscriptions = new EventBus2();
    private FolderOperations refreshState;
    private FolderCreateHandler messageCounter;
    private boolean firstLoad = true;
    /**
     * Set by LoadedFlagListener on DestroyEvent. Despite the name, true means the fragment is gone
     * and results should be dropped.
     */
    boolean loaded;
    private AccountOperation loader;
    private FoldersLoader foldersLoader;

    /**
     * Fields are read from the registry before subscribeEvents and setupFeatures, which use
     * events, args, session and folderSource.
     */
    public void attach(ObjectRegistry consumer) {
        FoldersListHost host = consumer.get(FoldersListHost.class);
        view = consumer.get(FoldersView.class);
        args = consumer.get(FoldersListArguments.class);
        bus = consumer.get(ActivityEventBus.class);
        folderSource = consumer.get(FolderSelection.class);
        session = consumer.get(FoldersListController.class);
        events = session.getEventBus();
        activityHelper = consumer.get(FolderDialogs.class);

        subscribeEvents();
        setupFeatures(host);
    }

    private void setupFeatures(FoldersListHost host) {
        loader = new AccountOperation(args.email);
        refreshState = new FolderOperations(session, activityHelper, folderSource, loader);
        folderMover = new FolderRequestHandler(session, activityHelper, folderSource, loader);
        folderCreator = new FolderNameHandler(session, activityHelper, folderSource, loader);
        messageCounter = new FolderCreateHandler(session.getEventBus(), activityHelper);

        // Each bit turns on one source, and the others are passed to FoldersListPresenter3 as
        // null. For example, foldersToShow 5 sets bits 1 and 4, creating SystemFolders and
        // BookmarkFolderFilter and leaving index and metadata null.
        if (BitFlags.hasFlag(args.foldersToShow, 1)) {
            cache = new SystemFolders(args.email, args.mode);
        }

        if (BitFlags.hasFlag(args.foldersToShow, 2)) {
            index = new FolderListModel(args.email, bus);
        }

        if (BitFlags.hasFlag(args.foldersToShow, 4)) {
            boolean filterByEmail = false;
            boolean hideSpecial = false;
            // Modes 0 and 2 show all bookmarks. Modes 1 and 3 keep only this account's bookmarks
            // and hide local ones. Any other mode throws.
            if (args.mode == 0) {
                filterByEmail = false;
                hideSpecial = false;
            } else {
                if (args.mode == 2) {
                    filterByEmail = false;
                    hideSpecial = false;
                } else if (args.mode != 1 && args.mode != 3) {
                    throw new RuntimeException();
                } else {
                    filterByEmail = true;
                    hideSpecial = true;
                }
            }

            bookmarkFilter = new BookmarkFolderFilter(filterByEmail, args.email, hideSpecial);
        }

        if (BitFlags.hasFlag(args.foldersToShow, 8)) {
            metadata = new FolderListLoader(args.email);
        }

        foldersController = new FoldersListPresenter3(host, args.email, args.path, bus, index, cache, bookmarkFilter, metadata);
        foldersController.reload();

        // The starting folder must be set before FoldersLoader is created and reloadFolders runs,
        // since the loader requests whatever folder is selected.
        folderSource.setFolder(args.path);

        foldersLoader = new FoldersLoader(this, args.email, folderSource);
        reloadFolders();
    }

    private void subscribeEvents() {
        events.addListener(subscriptions, new LoadedFlagListener(this));
        events.addListener(subscriptions, new ReloadListener(this));
        events.addListener(subscriptions, new FolderRenameListener(this));
        events.addListener(subscriptions, new FolderDeleteListener(this));
    }

    /**
     * Adds a bookmark for the path and name and confirms it with a toast. The folder itself is not
     * changed on the server.
     */
    protected void renameFolder(String path, String name) {
        BookmarkHelper.addBookmark(args.email, path, name);
        view.showToast(Strings.bookmarkAdded());
    }

    protected void deleteFolder(FolderItem item) {
        BookmarkCache bookmarks = ServiceLocator.get(BookmarkCache.class);
        bookmarks.delete(item.id);
    }

    protected void refreshFolders() {
        foldersLoader.load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void reportError(Exception error) {
        view.reportError(error);
    }

    /**
     * The scroll to args.position happens only after the first successful load. Later reloads keep
     * the user's scroll position.
     */
    public void onFoldersLoaded(List<FolderItem> items) {
        bus.getPublisher(FoldersLoadCallback.class).onFoldersLoaded(items);
        view.reloadFolders();

        if (firstLoad) {
            view.scrollToPosition(args.position);
            firstLoad = false;
        }
    }

    private void reloadFolders() {
        folderSource.setFolder(args.path);
        foldersLoader.load();
    }

    /**
     * Runs a refresh task for args.path. RefreshCallback then reloads the list only if the
     * fragment still exists.
     */
    public void startSyncListening() {
        Task task = MailTasks.refreshFolders(args.path);
        loader.execute(task, new RefreshCallback(this));
    }

    protected void refreshIfNotLoaded() {
        if (!isLoaded()) {
            foldersLoader.load();
        }
    }

    public void markAccountSynced() {
        RecentFolderCache r = ServiceLocator.get(RecentFolderCache.class);
        r.clearFolder(args.email);
    }
}
