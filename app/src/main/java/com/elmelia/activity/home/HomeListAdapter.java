/*
 * Supplies the rows of the home screen's bookmark list: one row per bookmark, sorted by bookmark
 * ordering, and in some modes a footer row after them. In Bookmarks mode the footer is a
 * manage-bookmarks entry; in NewMail mode it is a Clear button, shown only while bookmarks exist.
 * Each bookmark row shows a name, account, counter, color mark, subscribed and offline icons and a
 * status line. The constructor subscribes to the shared event bus, so data-change events redraw
 * the list through the activity's runOnUi.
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
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountEmails;
import com.elmelia.AdapterFactory;
import com.elmelia.CurrentFolderTracker;
import com.elmelia.R;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.models.FolderOption;
import com.elmelia.models.FolderOptionManager;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {

    private int index;
    private List<Bookmark> bookmarks;
    private LayoutInflater inflater;
    /**
     * Source of the status line that is shown only on the primary-account row.
     */
    private CurrentFolderTracker accountStatusText;
    /**
     * Per-folder options, looked up by email and path, that decide whether the subscribed and
     * offline icons show.
     */
    private FolderOptionManager accountStatuses;
    /**
     * Chooses which footer row, if any, follows the bookmarks; getItem and getView throw
     * UnexpectedException for any other mode when asked for the position after the bookmarks.
     */
    private HomeMode mode;

    private EventBus2 events;
    private EventBus eventBus;
    /**
     * Package-visible so HomeAdapterListener can reach runOnUi on it.
     */
    MdActivity activity;

    public HomeListAdapter(MdActivity activity, HomeMode mode) {
        this.bookmarks = CollectionUtils.newList();
        this.events = new EventBus2();

        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.accountStatuses = ServiceLocator.get(FolderOptionManager.class);
        this.accountStatusText = ServiceLocator.get(CurrentFolderTracker.class);
        this.eventBus = ServiceLocator.get(EventBus.class);
        this.mode = mode;

        subscribe();
    }

    /**
     * Registers with the shared bus using this adapter's own event object; the listener then posts
     * notifyDataSetChanged back through the activity.
     */
    private void subscribe() {
        eventBus.register(events, new HomeAdapterListener(this));
    }

    /**
     * A null argument is replaced by an empty list, so the adapter keeps a list rather than null;
     * the list is sorted before it is kept, and the view is then told to redraw.
     */
    public void setBookmarks(List<Bookmark> bookmarks) {
        if (bookmarks == null) {
            bookmarks = CollectionUtils.newList();
        }

        CommonHelpers.sortList(bookmarks, SortOrders.BOOKMARK_BY_ORDERING);
        this.bookmarks = bookmarks;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: three bookmarks give 4 rows in either mode; no bookmarks give 1 row, the manage
        // entry, in Bookmarks mode and 0 rows in NewMail mode, since Clear needs at least one
        // bookmark.
        int n = bookmarks.size();

        if (mode == HomeMode.Bookmarks) {
            ++n; // For "Manage bookmarks".
        }

        if (mode == HomeMode.NewMail && n != 0) {
            ++n; // For "Clear".
        }

        return n;
    }

    @Override
    public Object getItem(int position) {
        // Positions below the bookmark count map to bookmarks; the position after them maps to a
        // shared marker object chosen by mode, not to a bookmark.
        int count = CollectionUtils.size(bookmarks);
        Object item;

        if (position < count) {
            item = bookmarks.get(position);
        } else if (mode == HomeMode.Bookmarks) {
            item = CommonHelper.mailLock;
        } else if (mode == HomeMode.NewMail) {
            item = CommonHelper.uiLock;
        } else {
            throw new UnexpectedException(mode);
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused when one is given, but the holder is rebuilt by lookup on
        // every call, since nothing is kept in the view's tag.
        view = CommonHelpers.inflateIfNull(view, parent, inflater, R.layout.bookmarks_list_item);
        BookmarkViewHolder viewHolder = createViewHolder(view);
        int count = CollectionUtils.size(bookmarks);

        // The row at the bookmark count is the footer. Both kinds of row share one layout, so each
        // branch sets the visibility of all four parts to undo whatever a recycled view showed
        // last.
        if (position == count) {
            if (mode == HomeMode.Bookmarks) {
                CollectionUtils.hide(viewHolder.bookmarkRow);
                CollectionUtils.show(viewHolder.manageBookmarksText);
                CollectionUtils.hide(viewHolder.clearButton);
                CollectionUtils.hide(viewHolder.divider);
            } else if (mode == HomeMode.NewMail) {
                CollectionUtils.hide(viewHolder.bookmarkRow);
                CollectionUtils.hide(viewHolder.manageBookmarksText);
                CollectionUtils.show(viewHolder.clearButton);
                CollectionUtils.hide(viewHolder.divider);
                // A new click listener is set each time this footer is drawn; a click clears all
                // new-mail notifications.
                viewHolder.clearButton.setOnClickListener(new NewMailClickListener(this));
            } else {
                throw new UnexpectedException(mode);
            }
        } else {
            CollectionUtils.show(viewHolder.bookmarkRow);
            CollectionUtils.hide(viewHolder.manageBookmarksText);
            CollectionUtils.hide(viewHolder.clearButton);
            CollectionUtils.show(viewHolder.divider);

            bindBookmark(position, view, viewHolder);
        }

        return view;
    }

    private void bindBookmark(int position, View view, BookmarkViewHolder viewHolder) {
        // Every field is set on both branches because the view may be recycled from another
        // bookmark.
        Bookmark bookmark = bookmarks.get(position);

        viewHolder.nameText.setText(bookmark.displayName());

        // The account line is hidden for a bookmark with no email and for the combined inbox.
        if (CollectionUtils.isNullOrEmpty(bookmark.email) || CommonHelper.isCombinedInbox(bookmark.email)) {
            CollectionUtils.hide(viewHolder.emailText);
        } else {
            CollectionUtils.show(viewHolder.emailText);
            viewHolder.emailText.setText(BookmarkHelper.getAccountName(bookmark.email));
        }

        // Zero shows no number; for example, 5 gives "5".
        int counter = CommonHelper.getAccountId(bookmark.email, bookmark.path);
        String sCounter = counter == 0 ? "" : counter + "";

        // An active bookmark gets a star: an empty counter becomes "*", and "5" becomes "* 5".
        if (BookmarkHelper.isActive(bookmark)) {
            if (CollectionUtils.isNullOrEmpty(sCounter)) {
                sCounter = "*";
            } else {
                sCounter = "* " + sCounter;
            }
        }

        viewHolder.counterText.setText(sCounter);

        // Preferences are loaded for each row that is bound; the account line uses three quarters
        // of the name size, so 16 gives 12.
        Preferences prefs = Preferences.load();
        viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, prefs.fontSize);
        viewHolder.emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, prefs.fontSize * 3 / 4);

        // The color mark shows only with more than one account and a non-empty bookmark email; its
        // color comes from CommonHelper.getFolderId for that email.
        boolean isMultiAccount = AccountEmails.count() > 1;
        boolean isColorVisible = false;
        if (isMultiAccount) {
            String folder = bookmark.email;
            isColorVisible = CollectionUtils.isNotEmpty(folder);
        }
        if (isColorVisible) {
            CollectionUtils.show(viewHolder.colorMark);
            viewHolder.colorMark.setBackgroundColor(CommonHelper.getFolderId(bookmark.email));
        } else {
            CollectionUtils.hide(viewHolder.colorMark);
        }

        bindAccountStatus(viewHolder, bookmark);

        String statusText = getStatusText(bookmark);
        // An empty or null status hides the line with GONE, so it takes no space.
        if (StringUtils.isNullOrEmpty(statusText)) {
            viewHolder.statusText.setVisibility(View.GONE);
        } else {
            viewHolder.statusText.setVisibility(View.VISIBLE);
        }
        viewHolder.statusText.setText(statusText);

        // Divider handling is left to AdapterFactory, which receives this adapter and the
        // position.
        AdapterFactory.updateDivider(this, position, view);
    }

    /**
     * Finds each child view by id; the footer labels are set here as well, so they are written
     * again on each getView.
     */
    private BookmarkViewHolder createViewHolder(View view) {
        BookmarkViewHolder viewHolder = new BookmarkViewHolder();
        viewHolder.bookmarkRow = CollectionUtils.findView(view, R.id.bookmark);
        viewHolder.manageBookmarksText = (TextView) CollectionUtils.findView(view, R.id.manage_bookmarks);
        viewHolder.clearButton = (Button) CollectionUtils.findView(view, R.id.clear);
        viewHolder.divider = CollectionUtils.findView(view, R.id.divider);

        viewHolder.counterText = (TextView) CollectionUtils.findView(view, R.id.counter);
        viewHolder.nameText = (TextView) CollectionUtils.findView(view, R.id.name);
        viewHolder.emailText = (TextView) CollectionUtils.findView(view, R.id.email);
        viewHolder.statusText = (TextView) CollectionUtils.findView(view, R.id.status);
        viewHolder.subscribedIcon = (ImageView) CollectionUtils.findView(view, R.id.subscribed);
        viewHolder.offlineIcon = (ImageView) CollectionUtils.findView(view, R.id.offline);
        viewHolder.colorMark = CollectionUtils.findView(view, R.id.color_mark);

        viewHolder.manageBookmarksText.setText(Strings.manageBookmarks() + "...");
        viewHolder.clearButton.setText("Clear");

        return viewHolder;
    }

    /**
     * Only a bookmark whose path CommonHelper.isPrimaryAccount accepts gets the tracker's current
     * text; all others get null.
     */
    private String getStatusText(Bookmark bookmark) {
        String statusText;
        boolean isDefaultAccount = CommonHelper.isPrimaryAccount(bookmark.path);

        if (isDefaultAccount) {
            statusText = accountStatusText.getCurrent();
        } else {
            statusText = null;
        }

        return statusText;
    }

    /**
     * A bookmark with no folder option found shows neither icon; otherwise each icon follows its
     * own flag.
     */
    private void bindAccountStatus(BookmarkViewHolder viewHolder, Bookmark bookmark) {
        FolderOption f = accountStatuses.find(bookmark.email, bookmark.path);

        boolean isOffline = false;
        boolean isSubscribed = false;

        if (f != null) {
            isSubscribed = f.isSubscribed;
            isOffline = f.isOffline;
        }

        viewHolder.subscribedIcon.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
        viewHolder.offlineIcon.setVisibility(isOffline ? View.VISIBLE : View.GONE);
    }
}
