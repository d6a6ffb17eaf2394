/*
 * Sets up and runs the folders list screen. init pulls its collaborators from an ObjectRegistry
 * and subscribes to the tab's bus. initialize then builds, on that same bus, the account
 * presenter, deleter, renamer and fetcher, along with the local folder sources and the presenter
 * that merges them. It then loads the folder list through FolderListFetcher and asks the server to
 * refresh it. Each sorted result is fired to FoldersReceiver listeners. ReloadEvent,
 * FolderAddedListener and AddBookmarkListener events, raised by the folder menu and the deleter
 * and renamer, lead back here.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.ObjectRegistry;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

import java.util.List;

public class FoldersListController {
	public interface ControllerView {
		void showMessage( String message );

		void showTitle( int position );

		void showException( Exception error );

		void refreshList();
	}

	private FoldersListUi view;
	private ActivityHub context;
	private ServiceFacade connection;
	private FoldersListArgs settings;
	private FolderListHolder recentTargets;
	private SpecialFolders folderSource;
	private BookmarksSource bookmarksSource;
	private AccountFolderLoader receivedSource;

	private FoldersListPresenter presenter;
	private FolderListFetcher folderListFetcher;
	private FolderName accountProvider;
	private TabEventHub sessionProvider;
	private FoldersListDialogs folderView;

	private AccountPresenter folderEditor;

	private FolderDeleter deleter;
	private FolderRenamer renamer;
	private FolderFetcher fetcher;
	private EventBus bus;
	private EventBus2 listeners = new EventBus2();

	/**
	 * Set true by the StateListener event, the same event that closes the helpers. After that,
	 * onFetchFinished and FolderListFetcher drop further results.
	 */
	boolean ready;
	/**
	 * True until the first list arrives, so the saved scroll position is applied only once.
	 */
	private boolean firstLoad = true;

	private void initialize( FolderListView gridView ) {
		// This connection is passed to the helpers and used by fetchFolders.
		connection = new ServiceFacade( settings.email );

		// The helpers subscribe to sessionProvider's bus, which init also stored in bus. Menu
		// events fired on that bus therefore reach them.
		folderEditor = new AccountPresenter( sessionProvider.getBus(), folderView, accountProvider, connection, settings.email, view );
		deleter = new FolderDeleter( sessionProvider.getBus(), folderView, accountProvider, connection, settings.email, view );
		renamer = new FolderRenamer( sessionProvider.getBus(), folderView, accountProvider, connection, settings.email, view );
		fetcher = new FolderFetcher( sessionProvider.getBus(), folderView, view );

		// sources
		// ----------------------------------
		if ( AppHelper.hasFlag( settings.foldersToShow, 1 ) ) {
			folderSource = new SpecialFolders( settings.email, settings.mode );
		}

		if ( AppHelper.hasFlag( settings.foldersToShow, 2 ) ) {
			recentTargets = new FolderListHolder( settings.email, context );
		}

		if ( AppHelper.hasFlag( settings.foldersToShow, 4 ) ) {
			boolean filterByAccount;
			boolean skipLocal;
			// Modes 0 and 2 list every bookmark. Modes 1 and 3 list only this account's bookmarks
			// and leave out local folders. Any other mode stops setup with a RuntimeException.
			if ( settings.mode == 0 ) {
				filterByAccount = false;
				skipLocal = false;
			}
			else if ( settings.mode == 2 ) {
				filterByAccount = false;
				skipLocal = false;
			}
			else if ( settings.mode == 1 || settings.mode == 3 ) {
				filterByAccount = true;
				skipLocal = true;
			}
			else {
				throw new RuntimeException();
			}

			bookmarksSource = new BookmarksSource( filterByAccount, settings.email, skipLocal );
		}

		if ( AppHelper.hasFlag( settings.foldersToShow, 8 ) ) {
			receivedSource = new AccountFolderLoader( settings.email );
		}

		presenter = new FoldersListPresenter( gridView, settings.email, settings.path, context, recentTargets, folderSource, bookmarksSource, receivedSource );
		// Shows the local sources at once, before any server reply.
		presenter.reload();

		// load
		accountProvider.setName( settings.path );
		folderListFetcher = new FolderListFetcher( this, settings.email, accountProvider );
		loadFolders();
	}

	private void subscribeEvents() {
		bus.subscribe( listeners, new StateListener() {
			@Override
			public void onState() {
				FoldersListController.this.ready = true;
			}
		} );

		bus.subscribe( listeners, new ReloadEvent() {
			@Override
			public void onReload() {
				FoldersListController.this.reload();
			}
		} );

		bus.subscribe( listeners, new FolderAddedListener() {
			@Override
			public void onFolderAdded( String path, String properties ) {
				FoldersListController.this.onFolderAdded( path, properties );
			}
		} );

		bus.subscribe( listeners, new AddBookmarkListener() {
			@Override
			public void onAddBookmark( FolderItem item ) {
				addBookmark( item );
			}
		} );
	}

	/**
	 * Shows the stored list, then refreshes the folders from the server (fetchFolders), after
	 * which the list is requested again.
	 */
	private void loadFolders() {
		// refresh requests the list under accountProvider's name, and replies are matched against
		// that name, so the name is set before the request.
		accountProvider.setName( settings.path );
		folderListFetcher.refresh();
		fetchFolders();
	}

	protected void reload() {
		folderListFetcher.refresh();
	}

	protected void addBookmark( FolderItem item ) {
		BookmarkCache bookmarkStore = ServiceLocator.get( BookmarkCache.class );
		// The AddBookmarkListener event comes from the remove-bookmark menu item, so this removes
		// the bookmark with the item's id.
		bookmarkStore.removeBookmark( item.id );
	}

	public void init( ObjectRegistry di ) {
		FolderListView gridView = di.get( FolderListView.class );
		view = di.get( FoldersListUi.class );
		settings = di.get( FoldersListArgs.class );
		context = di.get( ActivityHub.class );
		accountProvider = di.get( FolderName.class );
		sessionProvider = di.get( TabEventHub.class );
		bus = sessionProvider.getBus();
		folderView = di.get( FoldersListDialogs.class );

		// Subscribing first means that a ReloadEvent or StateListener fired after the helpers
		// exist already reaches this controller.
		subscribeEvents();
		initialize( gridView );
	}

	public void onError( Exception error ) {
		view.showErrorDetail( error );
	}

	protected void onFolderAdded( String path, String properties ) {
		// properties holds the folder name sent with the add-bookmark menu item.
		BookmarkUtils.addBookmark( settings.email, path, properties );
		view.showToast( Strings.bookmarkAdded() );
	}

	public void onFoldersLoaded( List<FolderItem> folders ) {
		// The list is handed to FoldersReceiver listeners on the ActivityHub, and this class keeps
		// no copy.
		context.fire( FoldersReceiver.class ).setFolders( folders );

		view.reloadMessages();

		// The list scrolls to the saved position only after the first loaded list.
		if ( firstLoad ) {
			view.scrollTo( settings.position );
			firstLoad = false;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public void fetchFolders() {
		// Asks the server to refresh the folders under settings.path. When the task reports back,
		// onFetchFinished requests the list again.
		Task task = CommandFactory.refreshFolders( settings.path );
		connection.addTask( task, new BaseListener() {
			@Override
			public void onNotification( Task task ) {
				FoldersListController.this.onFetchFinished();
			}
		} );
	}

	protected void onFetchFinished() {
		// Skipped once ready is set, so no list request follows the StateListener event.
		if ( !isReady() ) {
			folderListFetcher.refresh();
		}
	}

	public void clearRecent() {
		// Clears only this account's recent folder record.
		ServiceLocator.get( RecentFolderCache.class ).clearFolder( settings.email );
	}
}
