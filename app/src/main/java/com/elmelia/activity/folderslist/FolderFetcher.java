/*
 * On ShowFolderInfoAction, fired by the Fetch item of the folder menu, it asks for confirmation
 * through confirmAlternate. It then sends an empty task for the folder over a new ServiceFacade
 * for the event's account. The notification is passed to the UI thread, where onFolderFetched
 * shows the error or the default message. Like the deleter, it stops acting once the StateListener
 * event sets closed.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

public class FolderFetcher {

	private EventBus2 listeners = new EventBus2();
	private FoldersListDialogs view;
	private boolean closed;
	private EventBus bus;
	private FoldersListUi page;

	public FolderFetcher( EventBus bus, FoldersListDialogs view, FoldersListUi page ) {
		this.view = view;
		this.page = page;
		this.bus = bus;
		registerListeners();
	}

	private void registerListeners() {
		bus.subscribe( listeners, new StateListener() {
			@Override
			public void onState() {
				closed = true;
			}
		} );
		bus.subscribe( listeners, new ShowFolderInfoAction() {
			@Override
			public void invoke( String accountName, String path ) {

				if ( closed || page.isSuspended() ) {
					return;
				}

				queueFetch( accountName, path );
			}
		} );
	}

	private void fetchFolder( String accountName, String path ) {
		// A fresh connection is made for each fetch, keyed by the account carried in the event
		// rather than by a stored one.
		ServiceFacade connection = new ServiceFacade( accountName );

		Task task = CommandFactory.empty( path );
		connection.addTask( task, new BaseListener() {
			@Override
			public void onNotification( final Task task ) {
				// onFolderFetched updates the view, so it runs through view.runOnUi.
				view.runOnUi( new Runnable() {
					@Override
					public void run() {
						onFolderFetched( task );
					}
				} );
			}
		} );
	}

	protected void onFolderFetched( Task task ) {
		// Checked again here, since the page can close between the request and its result.
		if ( closed ) {
			return;
		}

		if ( task.isError() ) {
			view.showException( task.error );
		}
		else {
			view.showDefaultMessage();
		}
	}

	protected void queueFetch( final String accountName, final String path ) {
		view.confirmAlternate( new Action() {
			@Override
			public void run() {
				fetchFolder( accountName, path );
			}
		} );
	}
}
