/*
 * The constructor subscribes two listeners on the tab's bus. The state event sets closed for good.
 * After that the menu event, the entered name and the task result all return early, so nothing is
 * shown, queued or fired once the screen is gone.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

/**
 * Prompts for a folder name and creates the folder under the current path; of the tab's pages, the
 * one shown answers. Events and results that arrive after the StateListener event are ignored.
 */
public class AccountPresenter {

	private EventBus2 listeners = new EventBus2();
	private EventBus bus;
	private FoldersListDialogs view;
	private FolderName accountSource;
	private ServiceFacade connection;
	private boolean closed;
	private FoldersListUi page;

	public AccountPresenter( EventBus bus, FoldersListDialogs view, FolderName accountSource, ServiceFacade connection, String accountEmail, FoldersListUi page ) {
		this.bus = bus;
		this.view = view;
		this.page = page;
		this.accountSource = accountSource;
		this.connection = connection;
		registerListeners();
	}

	private void registerListeners() {
		bus.subscribe( listeners, new StateListener() {
			@Override
			public void onState() {
				closed = true;
			}
		} );
		bus.subscribe( listeners, new MainMenuAction() {
			@Override
			public void onMainMenuAction() {
				// A suspended page skips the prompt, so a tab that is not shown does not answer
				// the menu event.
				if ( !closed && !page.isSuspended() ) {
					// The parent path is read now and captured by the callback, so the folder goes
					// under the path current when the prompt opened.
					promptName( accountSource.getName() );
				}
			}
		} );
	}

	private void promptName( final String parentPath ) {
		view.showPrompt( "", new OnTextEntered() {
			@Override
			public void onText( String name ) {
				onNameEntered( parentPath, name );
			}
		} );
	}

	protected void onNameEntered( String parentPath, String name ) {
		if ( closed ) {
			return;
		}
		if ( StringUtils.isNullOrEmpty( name ) ) {
			view.showMessage( Strings.emptyFolderName() );
			return;
		}
		Task task = CommandFactory.createFolder( parentPath, name );
		// The result comes back asynchronously through onNotification, which forwards it to
		// onCreated.
		connection.addTask( task, new BaseListener() {
			@Override
			public void onNotification( Task task ) {
				AccountPresenter.this.onCreated( task );
			}
		} );
	}

	protected void onCreated( Task task ) {
		if ( closed ) {
			return;
		}
		// A task with a non-null error counts as failed. Otherwise a success message is shown and
		// ReloadEvent is fired so the folder list reloads.
		if ( task.error != null ) {
			view.showErrorMessage( Strings.createFolderFailed(), task.error );
		} else {
			view.showMessage( Strings.folderCreated() );
			bus.fire( ReloadEvent.class ).onReload();
		}
	}
}
