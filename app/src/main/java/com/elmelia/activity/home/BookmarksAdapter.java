/*
 * A list adapter for the bookmark-style home lists; the HomeMode given at construction decides its
 * trailing row. setBookmarks sorts the list before storing it. Each row shows the folder path, the
 * account name, a counter, a colour mark, subscribed and offline icons and an optional status
 * line. Bookmarks mode adds a "manage bookmarks" row, NewMail mode adds a Clear button when it has
 * any bookmarks, and Recent mode adds nothing. Any FinishListener event from the shared bus
 * redraws the list through activity.ui.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountUtils;
import com.elmelia.FinishListener;
import com.elmelia.FolderTracker;
import com.elmelia.ListViews;
import com.elmelia.R;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class BookmarksAdapter extends BaseAdapter {

	/**
	 * Starts empty; setBookmarks replaces it with the sorted list.
	 */
	private List<Bookmark> bookmarks = CommonHelpers.emptyList();
	private EventBus2 changeListener = new EventBus2();
	private int pendingPosition;
	MdActivity activity;
	private LayoutInflater inflater;
	private FolderOptionsStore bookmarkStates;
	private FolderTracker bookmarkLabels;
	private EventBus eventBus;
	/**
	 * Fixed when the adapter is built; getCount, getItem and getView all branch on it for the
	 * trailing row.
	 */
	private HomeMode mode;

	public BookmarksAdapter(MdActivity activity, HomeMode mode) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bookmarkStates = ServiceLocator.getService(FolderOptionsStore.class);
		this.bookmarkLabels = ServiceLocator.getService(FolderTracker.class);
		this.eventBus = ServiceLocator.getService(EventBus.class);
		this.mode = mode;

		subscribe();
	}

	/**
	 * Besides finding the views, this sets the fixed texts of the manage row and the Clear button.
	 */
	private BookmarkHolder createHolder(View row) {
		BookmarkHolder holder = new BookmarkHolder();

		holder.bookmarkRow = CommonHelpers.findView(row, R.id.bookmark);
		holder.manageBookmarksView = (TextView) CommonHelpers.findView(row, R.id.manage_bookmarks);
		holder.clearView = (Button) CommonHelpers.findView(row, R.id.clear);
		holder.dividerView = CommonHelpers.findView(row, R.id.divider);
		holder.counterView = (TextView) CommonHelpers.findView(row, R.id.counter);
		holder.nameView = (TextView) CommonHelpers.findView(row, R.id.name);
		holder.emailView = (TextView) CommonHelpers.findView(row, R.id.email);
		holder.statusView = (TextView) CommonHelpers.findView(row, R.id.status);
		holder.subscribedIcon = (ImageView) CommonHelpers.findView(row, R.id.subscribed);
		holder.offlineIcon = (ImageView) CommonHelpers.findView(row, R.id.offline);
		holder.colorMark = CommonHelpers.findView(row, R.id.color_mark);

		holder.manageBookmarksView.setText(Strings.getManageBookmarks() + "...");
		holder.clearView.setText("Clear");

		return holder;
	}

	/**
	 * Passes bookmark.path to isPrimaryAccount. It returns bookmarkLabels.getFolder() when that
	 * check passes and null otherwise, and bindRow hides the status view on null.
	 */
	private String getBookmarkSubtitle(Bookmark bookmark) {
		String email = bookmark.path;
		boolean primaryAccount = AppHelper.isPrimaryAccount(email);
		if (primaryAccount) {
			return bookmarkLabels.getFolder();
		}
		return null;
	}

	private static class BookmarkHolder {

		public View bookmarkRow;
		public TextView manageBookmarksView;
		public Button clearView;
		public View dividerView;
		public TextView counterView;
		public TextView nameView;
		public TextView emailView;
		public ImageView subscribedIcon;
		public ImageView offlineIcon;
		public View colorMark;
		public TextView statusView;

	}

	/**
	 * Every event redraws all rows through activity.ui, whatever it concerns.
	 */
	private void subscribe() {
		eventBus.subscribe(changeListener, new FinishListener() {
			@Override
			public void onEvent() {
				activity.ui(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void bindRow(int position, View rowView, BookmarkHolder holder) {
		Bookmark bookmark = bookmarks.get(position);

		holder.nameView.setText(bookmark.getFullPath());

		String email = bookmark.email;
		// The account line shows only for a non-empty email that is not the combined inbox.
		if (!CommonHelpers.isNullOrEmptyString(email) && !AppHelper.isCombinedInbox(email)) {
			CommonHelpers.showAll(holder.emailView);
			String accountName = BookmarkUtils.getAccountName(email);
			holder.emailView.setText(accountName);
		} else {
			CommonHelpers.goneAll(holder.emailView);
		}

		// Examples: order 4 on an accessible bookmark gives "* 4", order 0 on an accessible one
		// gives "*", and order 0 on an inaccessible one gives "".
		String counter = "";
		int order = AppHelper.getFolderOrder(bookmark.email, bookmark.path);
		if (order != 0) {
			counter = order + "";
		}

		if (BookmarkUtils.isAccessible(bookmark)) {
			if (CommonHelpers.isNullOrEmptyString(counter)) {
				counter = "*";
			} else {
				counter = "* " + counter;
			}
		}
		holder.counterView.setText(counter);

		Preferences prefs = Preferences.getInstance();
		holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, prefs.fontSize);
		// The email line is three quarters of the font size, using integer arithmetic: 14 * 3 / 4
		// = 42 / 4 = 10.
		holder.emailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, prefs.fontSize * 3 / 4);

		boolean isMultiAccount = AccountUtils.getAccountCount() > 1;

		// The mark needs more than one account and a non-empty bookmark email; otherwise it is
		// gone.
		if (isMultiAccount && CommonHelpers.isNotNullOrEmpty(bookmark.email)) {
			CommonHelpers.showAll(holder.colorMark);
			int color = AppHelper.getRowCount(bookmark.email);
			holder.colorMark.setBackgroundColor(color);
		} else {
			CommonHelpers.goneAll(holder.colorMark);
		}

		bindStateIcons(holder, bookmark);

		String status = getBookmarkSubtitle(bookmark);
		if (StringUtils.isNullOrEmpty(status)) {
			holder.statusView.setVisibility(View.GONE);
		} else {
			holder.statusView.setVisibility(View.VISIBLE);
		}
		// Runs even when status is null, which clears any text left from a recycled row.
		holder.statusView.setText(status);

		ListViews.updateDividerVisibility(this, position, rowView);
	}

	/**
	 * A bookmark with no stored options shows neither the subscribed icon nor the offline icon.
	 */
	private void bindStateIcons(BookmarkHolder holder, Bookmark bookmark) {
		boolean offline;
		boolean subscribed;
		FolderOptions state = bookmarkStates.getOptions(bookmark.email, bookmark.path);
		if (state == null) {
			offline = false;
			subscribed = false;
		} else {
			offline = state.isOffline;
			subscribed = state.isSubscribed;
		}

		int subscribedVisibility = subscribed ? View.VISIBLE : View.GONE;
		holder.subscribedIcon.setVisibility(subscribedVisibility);

		int offlineVisibility = offline ? View.VISIBLE : View.GONE;
		holder.offlineIcon.setVisibility(offlineVisibility);
	}

	/**
	 * A null argument becomes an empty list, so getCount can always call size().
	 */
	public void setBookmarks(List<Bookmark> bookmarks) {
		if (bookmarks == null) {
			bookmarks = CommonHelpers.emptyList();
		}

		CommonHelpers.sortList(bookmarks, SortOrders.BOOKMARK_BY_ORDERING_DESC);

		this.bookmarks = bookmarks;
		notifyDataSetChanged();
	}

	/**
	 * Examples: 3 bookmarks give 4 in Bookmarks mode, 4 in NewMail mode and 3 in Recent mode. With
	 * 0 bookmarks, Bookmarks mode gives 1 and NewMail mode gives 0.
	 */
	@Override
	public int getCount() {
		int countBookmarks = bookmarks.size();

		int count = countBookmarks;

		if (mode == HomeMode.Bookmarks) {
			count += 1;
		}

		if (mode == HomeMode.NewMail && count != 0) {
			count += 1;
		}

		return count;
	}

	/**
	 * Positions past the list return a marker object: AppHelper.LOCK in Bookmarks mode or
	 * AppHelper.cacheLock2 in NewMail mode. Any other mode throws, but getCount never makes Recent
	 * reach this point.
	 */
	@Override
	public Object getItem(int position) {
		int count = CommonHelpers.sizeOf(bookmarks);

		if (position < count) {
			return bookmarks.get(position);
		}

		if (mode == HomeMode.Bookmarks) {
			return AppHelper.LOCK;
		}

		if (mode == HomeMode.NewMail) {
			return AppHelper.cacheLock2;
		}

		throw new UnexpectedException(mode);
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = CommonHelpers.inflateIfNull(convertView, parent, inflater, R.layout.bookmarks_list_item);

		// A holder is built on every call, with nothing cached in the tag, so the lookups repeat
		// even for recycled rows.
		BookmarkHolder holder = createHolder(rowView);

		int count = CommonHelpers.sizeOf(bookmarks);

		// The trailing row shows either the manage label or the Clear button, depending on mode,
		// and always hides the divider.
		if (position == count) {
			if (mode == HomeMode.Bookmarks) {
				CommonHelpers.goneAll(holder.bookmarkRow);
				CommonHelpers.showAll(holder.manageBookmarksView);
				CommonHelpers.goneAll(holder.clearView);
				CommonHelpers.goneAll(holder.dividerView);
			} else if (mode == HomeMode.NewMail) {
				CommonHelpers.goneAll(holder.bookmarkRow);
				CommonHelpers.goneAll(holder.manageBookmarksView);
				CommonHelpers.showAll(holder.clearView);
				CommonHelpers.goneAll(holder.dividerView);
				// A fresh listener is attached on each bind; clicking calls
				// NewMailNotifier.clear().
				holder.clearView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewMailNotifier.clear();
					}
				});
			} else {
				throw new UnexpectedException(mode);
			}
		} else {
			// Normal rows reset all four views, because a recycled view may have been a trailing
			// row.
			CommonHelpers.showAll(holder.bookmarkRow);
			CommonHelpers.goneAll(holder.manageBookmarksView);
			CommonHelpers.goneAll(holder.clearView);
			CommonHelpers.showAll(holder.dividerView);

			bindRow(position, rowView, holder);
		}

		return rowView;
	}

}
