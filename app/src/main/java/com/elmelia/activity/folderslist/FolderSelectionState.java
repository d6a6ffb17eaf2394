/*
 * Holds the chosen target folder for the folders screen and drives a small SelectionView. open
 * must be called first, since every other method uses the view and settings it stores. Modes 0 and
 * 3 hide the view and the other modes show it. Mode 3 also preselects the account's recent folder
 * and applies a pick at once.
 */
package com.elmelia.activity.folderslist;

import android.view.View;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.recentfolders.RecentFolderCache;

public class FolderSelectionState {

	public interface SelectionView {
		void showAccount( String accountName );

		void showSelection( String name, String totalText );

		void setVisibility( int visibility );
	}

	public String getFolderName() {
		return folderName;
	}

	private String folderName;
	private String accountName;

	private RecentFolderCache moveTargetStore = ServiceLocator.get( RecentFolderCache.class );

	private SelectionView view;
	private FoldersListArguments settings;

	public void open( SelectionView view, FoldersListArguments settings ) {
		this.view = view;
		this.settings = settings;

		if ( this.settings.mode == 0 ) {
			view.setVisibility( View.GONE );
		}
		else if ( this.settings.mode == 3 ) {
			view.setVisibility( View.GONE );
		}
		else {
			view.setVisibility( View.VISIBLE );
		}

		if ( this.settings.mode == 3 ) {
			RecentFolder recentFolder = moveTargetStore.findFolder( this.settings.email );
			if ( recentFolder != null ) {
				// setSelection stores its first argument in folderName and its second in
				// accountName, here the folder's path and name. The name is what showAccount
				// displays.
				setSelection( recentFolder.path, recentFolder.name );
			}
		}
	}

	public void selectMoveTarget( FolderItem folder ) {
		setSelection( folder.path, folder.name );

		if ( settings.mode == 3 ) {
			applySelection();
		}
	}

	public void setSelection( String folderName, String accountName ) {
		this.folderName = folderName;
		this.accountName = accountName;
		view.showAccount( accountName );
	}

	public String getAccountName() {
		return accountName;
	}

	public void applySelection() {
		// In mode 2 nothing is shown while no folder is selected. For example, after
		// clearSelection, applySelection does nothing in mode 2 but passes nulls to showSelection
		// in mode 1.
		if ( settings.mode != 2 || !StringUtils.isNullOrEmpty( folderName ) ) {
			view.showSelection( folderName, accountName );
		}
	}

	public void clearSelection() {
		setSelection( ( String )null, ( String )null );
	}
}
