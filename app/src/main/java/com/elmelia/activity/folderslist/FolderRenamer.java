package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Intent;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.cache.FolderCache;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;

/**
 * Prompts for a new folder name and renames the folder, or moves it under a picked folder. Events
 * and results that arrive after the StateListener event are ignored.
 */
public class FolderRenamer {

	private EventBus2 listeners = new EventBus2(); 
	private EventBus bus;
	private FoldersListDialogs view;
	private String folderName;
	private boolean closed;
	private FolderName accountSource;
	private ServiceFacade connection;
	private FoldersListUi page;

	public FolderRenamer( EventBus bus, FoldersListDialogs view, FolderName accountSource, ServiceFacade connection, String folderName, FoldersListUi page ) {
		this.view = view;
		this.page = page;
		this.bus = bus;
		this.accountSource = accountSource;
		this.connection = connection;
		this.folderName = folderName;
		registerListeners();
	}

	private void registerListeners() {
		bus.subscribe( listeners, new StateListener() {
			@Override
			public void onState() {
				closed = true;
			}
		} );
		// The one-argument overload takes the account from accountSource, and the two-argument one
		// takes it from the event. Both must keep the closed check; of the tab's pages, the one shown
		// answers.
		bus.subscribe( listeners, new EditFolderAction() {
			@Override
			public void invoke( String path ) {

				if ( closed || page.isSuspended() ) {
					return;
				}

				String name = accountSource.getName();
				onRenameRequested( name, path );
			}

			@Override
			public void invoke( String accountName, String path ) {

				if ( closed || page.isSuspended() ) {
					return;
				}

				onRenameRequested( accountName, path );
			}
		} );
		// A move is a rename to the full name under the parent picked in the folders screen; Done
		// with no folder picked (no Path) moves nothing.
		bus.subscribe( listeners, new MoveFolderAction() {
			@Override
			public void invoke( final FolderItem item ) {

				if ( closed || page.isSuspended() ) {
					return;
				}

				view.pickFolder( item.email, new ActivityResultListener() {
					@Override
					public void onResult( int requestCode, int resultCode, Intent data ) {
						if ( !closed && resultCode != Activity.RESULT_CANCELED && data != null && data.getStringExtra( "Path" ) != null ) {
							// the picker's Inbox is the inbox's id; the server knows it as INBOX
							String parent = data.getStringExtra( "Path" );
							performRename( "/", item.path, AppHelper.joinHierarchy( item.email,
									com.elmelia.mailparse.FolderNames.isInboxId( parent ) ? com.elmelia.mailparse.FolderNames.INBOX : parent, item.name ) );
						}
					}
				} );
			}
		} );
	}

	private void fireFolderChanged() {
		bus.fire( ReloadEvent.class ).onReload();
	}

	private void promptRename( final String accountName, final String path ) {
		OnTextEntered callback = new OnTextEntered() {
			@Override
			public void onText( String newName ) {
				onNewNameEntered( accountName, path, newName );
			}
		};
		view.showPrompt( path, callback );
	}

	private void performRename( String accountName, String oldFolderName, String newFolderName ) {
		view.showMessage( Strings.localize( "Renaming..." ) );

		// execute
		BaseListener listener = new BaseListener() {
			@Override
			public void onNotification( Task task ) {
				FolderRenamer.this.onRenamed( task );
			}
		};

		// The cache is looked up by the constructor's folderName, while the rename itself runs for
		// the requested accountName.
		FolderCache.forAccount( folderName ).fetchFolders( accountName, oldFolderName, newFolderName, listener );
	}

	protected void onRenamed( Task task ) {

		if ( closed ) {
			return;
		}

		if ( task.error != null ) {
			view.showErrorMessage( Strings.folderRenameError(), task.error );
		}
		else {
			view.showMessage( Strings.folderRenamed() );
			fireFolderChanged();
		}
	}

	protected void onRenameRequested( String accountName, String path ) {
		promptRename( accountName, path );
	}

	/**
	 * Checks closed again because the prompt can be answered after the list closed. A null or
	 * empty name only shows a message and sends nothing.
	 */
	protected void onNewNameEntered( String accountName, String path, String newFolderName ) {

		if ( closed ) {
			return;
		}

		if ( StringUtils.isNullOrEmpty( newFolderName ) ) {
			view.showMessage( Strings.folderNameEmpty() );
		}
		else {
			performRename( accountName, path, newFolderName );
		}
	}
}
