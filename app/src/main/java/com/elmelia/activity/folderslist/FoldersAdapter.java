/*
 * List adapter that draws one row per FolderItem. Each row has a label, a group of unread and
 * flagged icons, a children button for syncable folders and an overflow button. The overflow
 * button opens the shared FolderContextMenu as a popup. setItems swaps in a new list and redraws.
 * A HideListener event on the ActivityHub also redraws, so labels are recomputed with current
 * counts and notification marks. Clicks on the children button go to the FolderClickListener given
 * to setListener.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.menu.MenuAdapters;
import com.jalnetor.commons.menu.MenuImpl;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.elmelia.FolderIdResolver;
import com.elmelia.HideListener;
import com.elmelia.R;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class FoldersAdapter extends BaseAdapter {

	private List<FolderItem> items = CommonHelpers.newArrayList();
	private EventBus2 listeners = new EventBus2();
	private ActivityHub context;
	private Activity activity;
	private LayoutInflater inflater;
	private Preferences preferences;
	private FolderIdResolver unreadCounter;
	private FolderContextMenu menuBuilder;
	private FolderClickListener listener;
	private String accountName;

	public FoldersAdapter(Activity activity, String accountName, ActivityHub context, FolderContextMenu menuBuilder) {
		this.activity = activity;
		this.accountName = accountName;
		this.context = context;
		// Used by obtainView to create rows when no recycled view is passed in.
		inflater = ( LayoutInflater )activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		preferences = Preferences.get();
		// Supplies the number shown in parentheses after a folder's name.
		unreadCounter = ServiceLocator.get( FolderIdResolver.class );
		this.menuBuilder = menuBuilder;
		registerListeners();
	}

	private View obtainView( View convertView, ViewGroup parent ) {
		// A recycled convertView is reused as it is. A new row is inflated without attaching it to
		// parent, because an AdapterView adds its children itself.
		return convertView == null ? inflater.inflate( R.layout.folders_list_item, parent, false ) : convertView;
	}

	/**
	 * The child views are looked up again on every bind, filled from the row's ids.
	 */
	private ItemViewHolder createHolder( View row ) {
		ItemViewHolder holder = new ItemViewHolder();
		holder.displayName = ( TextView )CommonHelpers.findView( row, R.id.display_name );
		holder.options = CommonHelpers.findView( row, R.id.options );
		holder.subscribed = CommonHelpers.findView( row, R.id.subscribed );
		holder.offline = CommonHelpers.findView( row, R.id.offline );
		holder.childrenIndicator = CommonHelpers.findView( row, R.id.children_indicator );
		holder.childrenIndicatorButton = CommonHelpers.findView( row, R.id.children_indicator_button );
		holder.overflowButton = CommonHelpers.findView( row, R.id.overflow_button );
		return holder;
	}

	private String buildLabel( FolderItem item ) {
		String label;
		// Bookmark rows use BookmarkUtils.describe and get no count or mark. For other rows, a
		// name of "Work" with a value of 3 and notifications on gives "Work (3) *". A value of 0
		// drops the parentheses.
		if ( item.bookmark != null ) {
			label = BookmarkUtils.describe( item.bookmark );
		}
		else {
			StringBuilder name = new StringBuilder();
			name.append( getDisplayName( item ) );

			int unreadItems = unreadCounter.getFolderIdInAccount( accountName, item.path );
			if ( unreadItems != 0 ) {
				name.append( String.format( " (%s)", unreadItems ) );
			}

			if ( isSubscribed( item ) ) {
				name.append( " *" );
			}
			label = name.toString();
		}
		return label;
	}

	private void showItemMenu( View anchor, final int position ) {
		MenuImpl menu = new MenuImpl( activity );
		// The menu is built for this row's position, and the click below sends the id back with
		// the same position.
		menuBuilder.buildMenu( menu, position );

		ToolbarItemListener listener = new ToolbarItemListener() {
			@Override
			public void onItemClick( int id, View view ) {
				menuBuilder.onMenuAction( id, position );
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		};

		OverflowPopup.showPopup( anchor, MenuAdapters.toAdapter( menu ), listener );
	}

	private String getDisplayName( FolderItem item ) {
		return item.name != null ? item.name : item.name;
	}

	private void registerListeners() {
		context.subscribe( listeners, new HideListener() {
			@Override
			public void onEvent() {
				// Recomputes every visible label, since counts and marks are read at bind time.
				notifyDataSetChanged();
			}
		} );
	}

	private boolean isSubscribed( FolderItem item ) {
		// The " *" mark means AppHelper.shouldNotify is true for this folder's path on this
		// account.
		return AppHelper.shouldNotify( accountName, item.path );
	}

	public void releaseInflater() {
		inflater = null;
	}

	public void setListener( FolderClickListener listener ) {
		this.listener = listener;
	}

	public void setItems( List<FolderItem> items ) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem( int position ) {
		return items.get( position );
	}

	@Override
	public long getItemId( int position ) {
		// The position doubles as the id, so ids change when setItems replaces the list.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		View row = obtainView( convertView, parent );
		ItemViewHolder holder = createHolder( row );

		int fontSize = preferences.fontSize;
		// Text size is the preference font size plus one, in dip.
		holder.displayName.setTextSize( TypedValue.COMPLEX_UNIT_DIP, fontSize + 1 );

		final FolderItem item = items.get( position );

		// Only syncable folders show the children indicator. Its click passes the folder path to
		// listener, which is read at click time.
		if ( item.syncable ) {
			holder.childrenIndicator.setVisibility( View.VISIBLE );
			holder.childrenIndicatorButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					listener.onFolderClick( item.path );
				}
			} );
		}
		else {
			holder.childrenIndicator.setVisibility( View.GONE );
		}

		holder.overflowButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				showItemMenu( v, position );
			}
		} );

		String label = buildLabel( item );
		holder.displayName.setText( label );

		// options
		{
			holder.options.setVisibility( View.VISIBLE );
			// Both icons are hidden first, because a recycled row may still show them from its
			// previous item.
			CommonHelpers.goneAll( holder.offline, holder.subscribed );

			// Unread shows the offline icon and flagged shows the subscribed icon, so both flags
			// show both icons. With neither flag, the whole options group is hidden.
			if ( item.hasUnread ) {
				if ( item.hasFlagged ) {
					CommonHelpers.showAll( holder.offline, holder.subscribed );
				}
				else {
					CommonHelpers.showAll( holder.offline );
				}
			}
			else if ( item.hasFlagged ) {
				CommonHelpers.showAll( holder.subscribed );
			}
			else {
				holder.options.setVisibility( View.GONE );
			}
		}

		return row;
	}

	/**
	 * Holds a row's child views and is rebuilt for each getView call.
	 */
	private static class ItemViewHolder {
		public TextView displayName;
		public View options;
		public View subscribed;
		public View offline;
		public View childrenIndicator;
		public View childrenIndicatorButton;
		public View overflowButton;
	}
}
