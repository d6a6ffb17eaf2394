/*
 * Backs the folder list view with folder items. Each row shows a label, built from a bookmark
 * title or from the folder name, a count and a syncing mark, along with an unread or flagged note
 * and a children button. Font size and the special-row colour come from preferences and the theme.
 * Refresh events received through the host redraw every row.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.EventSubscriber;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AttrResources;
import com.elmelia.LayoutIds;
import com.elmelia.SpecialFolders;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.notifications.NotificationStore;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class FoldersListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until setItems is called.
	 */
	private List<FolderItem> items = CollectionUtils.newList();
	private LayoutInflater inflater;
	private SpecialFolders unreadCounts;
	private String accountKey;
	private Preferences preferences;
	private NotificationStore syncStatus;

	private EventBus2 events = new EventBus2();

	FolderNameListener folderSelector;
	private EventSubscriber host;

	public FoldersListAdapter(Activity activity, String accountKey, EventSubscriber host) {
		this.accountKey = accountKey;
		this.host = host;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = Preferences.loadCopy();
		syncStatus = ServiceLocator.get(NotificationStore.class);
		unreadCounts = ServiceLocator.get(SpecialFolders.class);

		subscribeEvents();
	}

	public void setItems(List<FolderItem> items) {
		// Keeps the caller's list reference rather than a copy, then redraws the rows.
		this.items = items;
		notifyDataSetChanged();
	}

	private void subscribeEvents() {
		// Refresh events from the host redraw every row through FoldersAdapterRefreshListener.
		host.subscribe(events, new FoldersAdapterRefreshListener(this));
	}

	public void setSelector(FolderNameListener folderSelector) {
		this.folderSelector = folderSelector;
	}

	public void clearInflater() {
		// After this, inflateRow can no longer create a row when no recycled view is given.
		inflater = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v = inflateRow(convertView, parent);

		// Widgets are looked up again on every call; the holder is not stored on the view.
		FolderItemViewHolder holder = createViewHolder(v);

		int textFontSize = this.preferences.fontSize;
		// With a font size of 14, the name is 15dip and the options note is 15 * 3 / 4 = 11dip by
		// integer division.
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textFontSize + 1);
		holder.options.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (textFontSize + 1) * 3 / 4);

		final FolderItem item = this.items.get(position);
		if (item.hasSubfolders) {
			holder.childrenIndicator.setVisibility(View.VISIBLE);
			holder.childrenButton.setOnClickListener(new FolderChildrenClickListener(this, item));
		} else {
			holder.childrenIndicator.setVisibility(View.INVISIBLE);
		}

		if (item.special) {
			Context context = v.getContext();
			// The colour is read from the current theme; -1 marks the attribute as absent, and the
			// array is recycled even if reading fails.
			TypedArray a = context.obtainStyledAttributes(new int[] { AttrResources.foldersListLocalBackground });
			int color;
			try {
				color = a.getColor(0, -1);
			} finally {
				a.recycle();
			}
			if (color != -1) {
				v.setBackgroundColor(color);
			}
		} else {
			// 0 is transparent, which clears a special background left on a recycled row.
			v.setBackgroundColor(0);
		}

		String name = buildLabel(item);
		holder.name.setText(name);
		holder.options.setVisibility(View.VISIBLE);
		// Unread and flagged together give "(unread, flagged)"; either one alone is shown in
		// parentheses; neither hides the note.
		if (item.hasUnread) {
			if (item.hasFlagged)
				holder.options.setText(String.format("(%s, %s)", Strings.unreadLabel(), Strings.flaggedLabel()));
			else
				holder.options.setText(String.format("(%s)", Strings.unreadLabel()));
		} else if (item.hasFlagged) {
			holder.options.setText(String.format("(%s)", Strings.flaggedLabel()));
		} else {
			holder.options.setVisibility(View.GONE);
		}
		return v;
	}

	private String buildLabel(FolderItem item) {
		String name;
		// Bookmarks show only their title, with no count or syncing mark.
		if (item.bookmark != null) {
			name = BookmarkHelper.getTitle(item.bookmark);
		} else {
			StringBuilder nameBuilder = new StringBuilder();
			nameBuilder.append(folderName(item));
			int unreadCount = unreadCounts.getFolderIdForAccount(accountKey, item.path);
			// A value of 3 from the lookup turns "Inbox" into "Inbox (3)"; 0 adds nothing.
			if (unreadCount != 0) {
				nameBuilder.append(String.format(" (%s)", unreadCount));
			}

			if (isSyncing(item)) {
				// A trailing asterisk marks a folder that the notification store lists for this
				// account.
				nameBuilder.append(" *");
			}
			name = nameBuilder.toString();
		}
		return name;
	}

	private View inflateRow(View view, ViewGroup parent) {
		// Reuse the recycled row view when one is given.
		return view == null ? inflater.inflate(LayoutIds.folders_list_item, parent, false) : view;
	}

	private FolderItemViewHolder createViewHolder(View view) {
		FolderItemViewHolder holder = new FolderItemViewHolder();
		holder.name = (TextView) view.findViewById(ViewIds.display_name);
		holder.options = (TextView) view.findViewById(ViewIds.options);
		holder.childrenIndicator = CollectionUtils.findView(view, ViewIds.children_indicator);
		holder.childrenButton = CollectionUtils.findView(view, ViewIds.children_indicator_button);

		return holder;
	}

	private String folderName(FolderItem mailbox) {
		return mailbox.name != null ? mailbox.name : mailbox.name;
	}

	private boolean isSyncing(FolderItem folderInfo) {
		// Looks up this account and folder path in the notification store.
		return syncStatus.contains(accountKey, folderInfo.path);
	}
}
