/*
 * Builds the folder list from up to four optional sources and shows it in the view, rebuilding the
 * whole list on every change event. Each reload starts from an empty list, so items from earlier
 * loads never stay behind. Listeners are registered both on the app-wide EventBus from the service
 * locator and on the screen's ActivityHub, and all of them are held in the listeners group.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.KeyValueCallback;
import com.elmelia.PairCallback;
import com.elmelia.ReloadListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.RefreshCallback;
import com.elmelia.recentfolders.ChangeListener;
import com.elmelia.newmail.Cancellable;
import com.elmelia.second.PairListener;

import java.util.List;

public class FoldersListPresenter {

	private ActivityHub context;
	private String accountName;
	private AccountFolderLoader receivedSource;
	private SpecialFolders folderSource;
	private EventBus2 listeners = new EventBus2();
	private FolderListHolder recentTargets;

	private FolderListView view;
	private EventBus eventBus;
	private BookmarksSource bookmarksSource;

	public interface FoldersListView {
		void showFolders( List<FolderItem> folders );

		void ui( Runnable runnable );
	}

	public FoldersListPresenter(FolderListView view, String accountName, String name, ActivityHub context, FolderListHolder recentTargets, SpecialFolders folderSource, BookmarksSource bookmarksSource, AccountFolderLoader receivedSource ) {
		this.view = view;
		this.accountName = accountName;
		this.context = context;
		this.recentTargets = recentTargets;
		this.folderSource = folderSource;
		this.bookmarksSource = bookmarksSource;
		this.receivedSource = receivedSource;
		// The app-wide bus, as opposed to the ActivityHub passed in.
		eventBus = ServiceLocator.get( EventBus.class );
		registerListeners();
	}

	/**
	 * The merged list comes in this order: recent targets, special folders, bookmarks, then
	 * account folders. A null source is skipped, so groups not set in foldersToShow are simply
	 * left out.
	 */
	private void fillSources( List<FolderItem> folders ) {
		if ( recentTargets != null ) {
			recentTargets.fillFolders( folders );
		}
		if ( folderSource != null ) {
			folderSource.addFolders( folders );
		}
		if ( bookmarksSource != null ) {
			bookmarksSource.addBookmarks( folders );
		}
		if ( receivedSource != null ) {
			receivedSource.addTo( folders );
		}
	}

	private boolean isSameAccount( String email ) {
		// Letter case is ignored, so two account names that differ only in case count as the same
		// account.
		return StringUtils.equalsIgnoreCase( email, accountName );
	}

	/**
	 * RefreshCallback, ChangeListener and the ActivityHub events reload on the calling thread. The
	 * others go through scheduleReload, which posts the reload via view.post. Refresh and change
	 * reload only when their matching source exists.
	 */
	private void registerListeners() {

		eventBus.subscribe( listeners, new RefreshCallback() {
			@Override
			public void onRefresh() {
				// Bookmark refreshes matter only when the bookmarks source exists.
				if ( bookmarksSource != null ) {
					reload();
				}
			}
		} );

		eventBus.subscribe( listeners, new ChangeListener() {
			@Override
			public void onChanged() {
				if ( receivedSource != null ) {
					reload();
				}
			}
		} );

		context.subscribe( listeners, new OnRefresh() {
			@Override
			public void onRefresh() {
				reload();
			}
		} );

		context.subscribe( listeners, new UpdateListener() {
			@Override
			public void onUpdate() {
				reload();
			}
		} );

		eventBus.subscribe( listeners, new PairListener() {
			@Override
			public void onPair( String email, String folder ) {
				// Pairs for another account leave this list unchanged.
				if ( isSameAccount( email ) ) {
					scheduleReload();
				}
			}
		} );

		eventBus.subscribe( listeners, new ReloadListener() {
			@Override
			public void onEvent() {
				scheduleReload();
			}
		} );

		eventBus.subscribe( listeners, new Cancellable() {
			@Override
			public void cancelAll() {
				scheduleReload();
			}
		} );

		// A folder moved within this account goes through onFolderMoved.
		eventBus.subscribe( listeners, new PairCallback() {
			@Override
			public void onValues( String email, String folderName ) {
				onFolderMoved( email, folderName );
			}
		} );

		// The same for a folder's options saved in the record store (the folder options dialog).
		eventBus.subscribe( listeners, new KeyValueCallback() {
			@Override
			public void onKeyValue( String email, String folderName ) {
				onFolderMoved( email, folderName );
			}
		} );
	}

	private void scheduleReload() {
		// The reload runs later through the view rather than inside the event handler.
		view.post( new Runnable() {
			@Override
			public void run() {
				reload();
			}
		} );
	}

	public void reload() {
		// A new list each time, to which each source appends.
		List<FolderItem> folders = CommonHelpers.newArrayList();
		fillSources( folders );
		view.showFolders( folders );
	}

	protected void onFolderMoved( String email, String folderName ) {

		// Events for another account are ignored. For this account, the recent targets' flags are
		// updated from the stored FolderOptions before the reload is posted. Nothing happens when
		// recent targets are not shown.
		if ( !isSameAccount( email ) ) {
			return;
		}

		if ( recentTargets != null ) {
			FolderOptions options = FolderOptions.getOptions( email, folderName );
			recentTargets.updateFlags( folderName, options );
			scheduleReload();
		}
	}
}
