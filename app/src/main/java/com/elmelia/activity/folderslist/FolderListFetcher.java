/*
 * Requests the folder list under the name held by accountProvider. It turns the returned summaries
 * into a list of FolderItems sorted by name and hands it to the controller's onFoldersLoaded, or
 * passes the error to controller.onError. refresh can be called repeatedly. Each reply is matched
 * by its tag against the current name, so replies for a name that has since changed are dropped.
 * Replies arriving after the controller's ready flag is set are ignored.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageRows;
import com.elmelia.MessageSummary;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.helpers.AppHelper;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderListFetcher {

	private String accountName;
	private FolderName accountProvider;
	private ServiceFacade connection;
	private FoldersListController controller;

	public FolderListFetcher( FoldersListController controller, String accountName, FolderName accountProvider ) {
		this.controller = controller;
		this.accountName = accountName;
		this.accountProvider = accountProvider;
		connection = new ServiceFacade( this.accountName );
	}

	private void onFolderListReceived( Task task ) {
		// Example: with the name "Work", a task tagged "work" is accepted because case is ignored,
		// while one tagged "Archive" is dropped.
		if ( !StringUtils.equalsIgnoreCase( task.tag, accountProvider.getName() ) ) {
			return;
		}

		if ( task.error != null ) {
			controller.onError( task.error );
			return;
		}

		List<FolderItem> result = CommonHelpers.newArrayList();
		// Summaries come from task.parts when present; otherwise they are built from task.items by
		// MessageRows.fromOptions.
		MessageSummary[] parts = task.parts != null ? task.parts : MessageRows.fromOptions( task.items );
		for ( int i = 0; i < parts.length; i++ ) {
			try {
				MessageSummary messageSummary = parts[ i ];

				String path = messageSummary.label;
				// Outbox folders are left out of the list.
				if ( FolderNames.isOutboxFolder( path ) ) {
					continue;
				}

				FolderItem item = FolderItem.fromFolderInfo( accountName, messageSummary );
				result.add( item );
			}
			catch ( Exception e ) {
				// don't crash if a single item fails to load
				Track.it( e );
			}
		}

		// Sorting uses String.compareTo on the name, which is case-sensitive, so "Zeta" sorts
		// before "alpha".
		Collections.sort( result, new Comparator<FolderItem>() {
			public int compareItems( FolderItem lhs, FolderItem rhs ) {
				return lhs.name.compareTo( rhs.name );
			}

			@Override
			public int compare( FolderItem lhs, FolderItem rhs ) {
				return compareItems( lhs, rhs );
			}
		} );

		controller.onFoldersLoaded( result );
	}

	private void requestFolders( String path ) {
		Task task = CommandFactory.getFolders( path );
		AppHelper.loadWithListener( accountName, task, new BaseListener() {
			@Override
			public void onNotification( Task task ) {

				// The controller sets ready on the StateListener event, and from then on replies
				// are not processed.
				if ( controller.isReady() ) {
					return;
				}

				onFolderListReceived( task );
			}
		} );
	}

	public void refresh() {
		requestFolders( accountProvider.getName() );
	}

	public void dispose() {
		connection = null;
	}
}
