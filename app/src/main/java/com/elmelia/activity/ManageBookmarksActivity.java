package com.elmelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.popup.PopupMenus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AccountEmails;
import com.elmelia.ChoiceDialogs;
import com.elmelia.ThemeIcons;
import com.elmelia.TextItemAdapter;
import com.elmelia.ProtocolChecker;
import com.elmelia.R;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.AccountUtils;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved bookmarks, lets them be reordered by dragging, and adds new ones through a folder
 * picker.
 */
public class ManageBookmarksActivity extends MdActivityStyled {
	BookmarkCache bookmarkStorage = CommonHelper.getMailboxStorage();

	private BookmarkListHolder listHolder = new BookmarkListHolder();
	private TextItemAdapter bookmarksAdapter;
	private List<Object> bookmarks;
	private boolean hasHeader = true;
    private ThemeIcons styler;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        styler = UiHelper.getIconTheme(this);

		setContentView(R.layout.manage_accounts_screen);

		// Must run before themeHolder, which clears and fills the list container found here.
		getThemeId();
		themeHolder();

		// Registered last so change events find the adapter already built; they reload the list
		// through refresh.
		initAppState();
	}

	private void initAppState() {
		eventSubscriber.register(eventBus, new BookmarksChangeListener(this));
	}

	private void themeHolder() {
		// Starts empty so the adapter has a list before storage is read in reloadBookmarks.
		bookmarks = CollectionUtils.newList();

		BookmarkListView listView = new BookmarkListView(this, this);
		listHolder.listView = listView;
		// Header and footer are exclusive; the adapter gets the same hasHeader so row positions
		// match the offset used in swapBookmarks.
		if (hasHeader) {
			listView.enableHeader(true);
		} else {
			listView.enableFooter(true);
		}

		listHolder.container.removeAllViews();
		LayoutBuilder.addToGroup(listHolder.container, listHolder.listView).matchBoth();

		bookmarksAdapter = new BookmarkListAdapter(this, this,
				R.layout.manage_bookmarks_item, hasHeader);
		bookmarksAdapter.setItems(bookmarks);

		listView.setAdapter(bookmarksAdapter);
		listView.setDivider(null);

		reloadBookmarks();
	}

	private void reloadBookmarks() {
		// Replaces the bookmarks list rather than editing it, so swapBookmarks always works on the
		// list the adapter currently shows.
		List sourceBookmarks = bookmarkStorage.getBookmarks();

		CommonHelpers.sortList(sourceBookmarks, SortOrders.BOOKMARK_BY_ORDERING);
		bookmarks = (List) CollectionUtils.cast(sourceBookmarks);
		bookmarksAdapter.setItems(bookmarks);
	}

	/**
	 * Static bridge into the private showBookmarkMenu.
	 */
	static void showBookmarkMenu(ManageBookmarksActivity activity, View view, Bookmark bookmark) {
		activity.showBookmarkMenu(view, bookmark);
	}

	private void getThemeId() {
		listHolder.container = (ViewGroup) CollectionUtils.findView(this,
				R.id.list_container);
	}

	/**
	 * Extra options are offered only for bookmarks that fail isBookmarkValid; the common option 67
	 * is always present and always last.
	 */
	private void showBookmarkMenu(View view, final Bookmark bookmark) {
		List<MenuItem2> items = CollectionUtils.newList();

		boolean pathItemAdded = false;
		boolean folderItemAdded = false;

		// A bookmark of no account (the default ones of all accounts) has no protocol and no
		// account-specific options.
		String account = AccountUtils.getProtocol(bookmark.email);
		if (!CommonHelper.isBookmarkValid(bookmark) && account != null) {
			// The account option is offered when the path is empty or the account is local.
			if (CommonHelpers.isNullOrEmptyString(bookmark.path) || ProtocolChecker.isLocal(account)) {
				pathItemAdded = true;
			}

			if (!CommonHelpers.isNullOrEmptyString(bookmark.path)) {
				if (ProtocolChecker.isSelectable(account, bookmark.path)) {
					folderItemAdded = true;
				}
			}
		}

		if (folderItemAdded) {
			items.add(CommonHelper.createItem(68, Strings.bookmarkFolderOption()));
		}

		if (pathItemAdded) {
			items.add(CommonHelper.createItem(69, Strings.bookmarkAccountOption()));
		}

		items.add(CommonHelper.createItem(67, Strings.bookmarkCommonOption()));

		PopupMenus.show(view, items, new BookmarkMenuCallback(this, bookmark));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// 70 is the id added in onCreateOptionsMenu.
		if (item.getItemId() == 70) {
			chooseFolder();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItemUtils.addMenuItem(menu, 70, Strings.addBookmark(), styler.addIcon);
        return true;
    }

	static void swapBookmarks(ManageBookmarksActivity activity, int position1, int position2) {
		activity.swapBookmarks(position1, position2);
	}

    private void swapBookmarks(int position1, int position2) {
		// list positions include the header row
		if (hasHeader) {
			--position1;
			--position2;
		}
		CollectionUtils.swap(bookmarks, position1, position2);

		Bookmark bookmark1 = (Bookmark) bookmarks.get(position1);
		Bookmark bookmark2 = (Bookmark) bookmarks.get(position2);

		// Orderings are exchanged after the list swap so each position keeps its ordering value:
		// A(1) at 0 and B(2) at 1 become B(1) at 0 and A(2) at 1, so sorting by ordering
		// reproduces the dragged order.
		long ordering2 = bookmark1.ordering;
		bookmark1.ordering = bookmark2.ordering;
		bookmark2.ordering = ordering2;

		// Both rows are written so storage matches the list.
		CommonHelper.getMailboxStorage().setOrdering(bookmark1.id, bookmark1.ordering);
		CommonHelper.getMailboxStorage().setOrdering(bookmark2.id, bookmark2.ordering);
	}

	final void refresh() {
		reloadBookmarks();
	}

	private void chooseFolder() {
		List<String> emails = AccountEmails.getAll();
		// With exactly one account the account picker is skipped; none or several accounts open
		// it.
		if (emails.size() == 1) {
			pickFolder(emails.get(0));
		} else {
			showFolderPicker(emails);
		}
	}

	private void showFolderPicker(List<String> emails) {
        ChoiceDialogs.showChoiceDialog(this, new ArrayList<String>(emails), null, new BookmarkCallback(this));
	}

	final void pickFolder(String account) {
		// Request code 11 must match the check in onActivityResult.
		FoldersListActivity.launchForResult(this, 11, account, "/", 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 11) {
			if (resultCode == RESULT_OK) {
				String folderEmail = data.getStringExtra("Email");
				String folderPath = data.getStringExtra("Path");
				String folderName = data.getStringExtra("Name");
                String path = folderPath;
                String email = folderEmail;
                String name = folderName;
                // A bookmark is added only when path and name both came back; email is passed on
                // even if it is null.
                boolean haveExtras = (path != null) && (name != null);
				if (haveExtras) {
					BookmarkHelper.addBookmark(email, path, name);
				}
			}
		}
	}
}
