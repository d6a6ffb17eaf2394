/*
 * Builds the per-row folder menu for the current tab and turns a chosen item id into one event on
 * the tab's EventBus. setItems must be called before buildMenu or onMenuAction, since both read
 * the row at the given position from that list. The same two methods serve the long-press context
 * menu, through onCreateContextMenu and onMenuItemSelected, and the adapter's overflow popup,
 * which calls them directly. Both paths therefore offer and handle identical items.
 */
package com.elmelia.activity.folderslist;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.elmelia.AccountTypes;
import com.elmelia.ProtocolChecker;
import com.elmelia.Strings;
import com.elmelia.checks.FolderNames;
import com.jalnetor.commons.events.EventBus;

import java.util.List;

public class FolderContextMenu {

	private String accountName;
	private EventBus bus;
	private FolderListTab mode;
	private List<FolderItem> items;

	public FolderContextMenu( EventBus bus, String accountName, FolderListTab mode ) {
		this.bus = bus;
		this.accountName = accountName;
		this.mode = mode;
	}

	private void addBookmarkItem( Menu menu ) {
		menu.add( 0, 24, 0, Strings.menuRemoveBookmark() );
	}

	private void addMoveItem( Menu menu, FolderItem item ) {
		// Move is offered only when ProtocolChecker reports the folder selectable for this
		// account.
		if ( ProtocolChecker.isSelectable( accountName, item.path ) ) {
			menu.add( 0, 22, 0, Strings.menuMove() );
		}
	}

	private boolean canEdit() {
		return ProtocolChecker.validate( accountName );
	}

	private void addDeleteItem( Menu menu ) {
		menu.add( 0, 19, 0, Strings.menuDelete() );
	}

	private void addFetchItem( Menu menu, FolderItem item ) {
		// Fetch appears for local or system folders, or for any folder when the account is POP3.
		if ( FolderNames.isLocalOrSystemFolder( item.path ) || AccountTypes.isPop3( accountName ) ) {
			menu.add( 0, 23, 0, Strings.menuFetch() );
		}
	}

	private void addRenameItem( Menu menu ) {
		menu.add( 0, 18, 0, Strings.menuRename() );
	}

	private void addOptionItem( Menu menu ) {
		menu.add( 0, 20, 0, Strings.menuOptions() );
	}

	private void addPropertiesItem( Menu menu ) {
		// Adds id 21 with the add-bookmark label, which onMenuAction turns into a
		// FolderAddedListener event.
		menu.add( 0, 21, 0, Strings.menuAddBookmark() );
	}

	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		// The cast holds only for menus raised from an AdapterView, whose info carries the clicked
		// row's position.
		AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo )menuInfo;
		int position = info.position;
		buildMenu( menu, position );
	}

	public void buildMenu( Menu menu, int position ) {
		FolderItem item = items.get( position );

		// Bookmarks rows always get remove-bookmark (24), get Move only for editable non-special
		// folders, and get Fetch depending on folder type. The other tabs add rename and delete,
		// and Folders and Local also add options.
		if ( mode == FolderListTab.Bookmarks ) {

			addBookmarkItem( menu );

			if ( !item.special && canEdit() ) {
				addMoveItem( menu, item );
			}

			addFetchItem( menu, item );
		}
		else if ( mode == FolderListTab.RecentMoveTargets ) {

			if ( !item.special && canEdit() ) {
				addRenameItem( menu );
				addDeleteItem( menu );
				addMoveItem( menu, item );
			}

			addPropertiesItem( menu );
			addFetchItem( menu, item );
		}
		else if ( mode == FolderListTab.Folders || mode == FolderListTab.Local ) {

			if ( !item.special && canEdit() ) {
				addOptionItem( menu );
				addRenameItem( menu );
				addDeleteItem( menu );
				addMoveItem( menu, item );
			}

			addPropertiesItem( menu );
			addFetchItem( menu, item );
		}
		else {
			// A tab other than the four handled has no menu and fails here.
			throw new RuntimeException();
		}
	}

	public void setItems( List<FolderItem> items ) {
		this.items = items;
	}

	public boolean onMenuAction( int menuId, int position ) {

		FolderItem item = items.get( position );

		boolean handled = true;
		// Each id becomes one bus event. 23 fires ShowFolderInfoAction, answered by FolderFetcher;
		// 18 fires EditFolderAction with the name, answered by FolderRenamer; 19 fires
		// OpenFolderAction, answered by FolderDeleter. 21 and 24 fire FolderAddedListener and
		// AddBookmarkListener, which the controller answers by adding or removing the bookmark.
		switch ( menuId ) {
		case 23:
			bus.fire( ShowFolderInfoAction.class ).invoke( item.email, item.path );
			break;
		case 18:
			bus.fire( EditFolderAction.class ).invoke( item.name );
			break;
		case 20:
			bus.fire( FolderSelectListener.class ).onFolderSelected( item );
			break;
		case 21:
			bus.fire( FolderAddedListener.class ).onFolderAdded( item.path, item.name );
			break;
		case 19:
			bus.fire( OpenFolderAction.class ).invoke( item.path );
			break;
		case 24:
			bus.fire( AddBookmarkListener.class ).onAddBookmark( item );
			break;
		case 22:
			bus.fire( MoveFolderAction.class ).invoke( item );
			break;
		default:
			// An unknown id returns false, which tells the menu system the selection was not
			// consumed.
			handled = false;
			break;
		}
		return handled;
	}

	public boolean onMenuItemSelected( MenuItem menuItem ) {
		AdapterView.AdapterContextMenuInfo info = ( AdapterView.AdapterContextMenuInfo )menuItem.getMenuInfo();
		int position = info.position;

		int menuId = menuItem.getItemId();
		return onMenuAction( menuId, position );
	}
}
