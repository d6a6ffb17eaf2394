/*
 * Deletes a folder after the user confirms, in answer to OpenFolderAction on the tab's bus, which
 * the Delete item of the folder menu fires. The delete runs as a task for accountEmail. Its result
 * shows a message and, on success, fires ReloadEvent so the controller reloads the list. A
 * StateListener event sets closed, after which new requests and late results are ignored.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

public class FolderDeleter {

	private EventBus2 listeners = new EventBus2(); 
	private EventBus bus;
	private FoldersListDialogs view;
	private boolean closed;
	private ServiceFacade connection;
	private String accountEmail;
	private FoldersListUi page;

	public FolderDeleter( EventBus bus, FoldersListDialogs view, FolderName accountSource, ServiceFacade connection, String accountEmail, FoldersListUi page ) {
		this.view = view;
		this.page = page;
		this.bus = bus;
		this.connection = connection;
		this.accountEmail = accountEmail;
		registerListeners();
	}

	private void registerListeners() {
		bus.subscribe( listeners, new StateListener() {
			@Override
			public void onState() {
				closed = true;
			}
		} );
		bus.subscribe( listeners, new OpenFolderAction() {
			@Override
			public void invoke( String path ) {

				// Every page of the tab subscribes to the same bus, so only the page that is not
				// suspended acts. Nothing starts once closed is set.
				if ( closed || page.isSuspended() ) {
					return;
				}

				queueDelete( path );
			}
		} );
	}

	private void fireFolderDeleted() {
		bus.fire( ReloadEvent.class ).onReload();
	}

	private void deleteFolder(String path) {
		// execute
		view.showMessage( Strings.localize( "Deleting..." ) );

		// The result comes back through the listener to onDeleted. That method checks closed
		// again, because the page may have closed while the task ran.
		Task task = CommandFactory.deleteFolder( path );
		AppHelper.loadWithListener( accountEmail, task, new BaseListener() {
			@Override
			public void onNotification( Task task ) {
				FolderDeleter.this.onDeleted( task );
			}
		} );
	}

	protected void onDeleted(Task task) {
		if ( closed ) {
			return;
		}

		if ( task.error != null ) {
			view.showErrorMessage( Strings.folderDeleteError(), task.error );
		}
		else {
			view.showMessage( Strings.folderDeleted() );

			// Only on success is the setting saved and ReloadEvent fired. The controller
			// answers that event by reloading the list.
			AppHelper.saveAccountSetting( task.folderName, task.tag );

			fireFolderDeleted();
		}
	}

	protected void queueDelete( final String path ) {
		view.confirmAction( new Action() {
			@Override
			public void run() {
				deleteFolder( path );
			}
		} );
	}
}
