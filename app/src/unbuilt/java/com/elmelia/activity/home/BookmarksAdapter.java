/*
 * Supplies the rows of the home screen's bookmark list. setBookmarks and setShowBookmarks replace
 * the data or its visibility and redraw. BookmarksChangeListener, subscribed in the constructor,
 * redraws again whenever a completion event arrives. Each getView fills in the title, the new-mail
 * indicator, an optional deleted or hidden label looked up in the record store, and a status line
 * shown only for special paths.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AdapterFactory;
import com.elmelia.CurrentSelection;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.common.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountEntry;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.models.RecordStore;
import com.elmelia.preferences.Preferences;

import java.util.ArrayList;

public class BookmarksAdapter extends BaseAdapter {

    /**
     * Null until setBookmarks runs, so getCount and getView need it set once showBookmarks is
     * true.
     */
    private ArrayList<Bookmark> bookmarks;
    private boolean showBookmarks;

    private EventBus2 eventBus = new EventBus2();
    MdActivity activity;

    private LayoutInflater inflater;
    private RecordStore accountsCache;
    private CurrentSelection bookmarkStatus;
    private EventDispatcher eventingService;

    public BookmarksAdapter(MdActivity activity) {
        this.activity = activity;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        accountsCache = ServiceLocator.get(RecordStore.class);
        bookmarkStatus = ServiceLocator.get(CurrentSelection.class);

        eventingService = ServiceLocator.get(EventDispatcher.class);

        subscribeEvents();
    }

    private void subscribeEvents() {
        eventingService.subscribe(eventBus, new BookmarksChangeListener(this));
    }

    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public void setShowBookmarks(boolean show) {
        this.showBookmarks = show;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Hiding bookmarks reports zero rows while keeping the list itself.
        return showBookmarks ? bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return bookmarks.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View holder = CollectionUtils.inflate(convertView, parent, inflater, LayoutIds.bookmarks_list_item);

        // The holder is rebuilt with findViewById on every call; nothing is cached in the row's
        // tag.
        BookmarkViewHolder viewHolder = createHolder(holder);

        Bookmark item = bookmarks.get(position);

        viewHolder.name.setText(BookmarkHelper.getTitle(item));
        viewHolder.newMailIndicator.setVisibility(BookmarkHelper.getVisibility(item));

        // Reads a fresh preferences copy for each row, so a font change applies on the next redraw
        // without any reload call.
        Preferences preferences = Preferences.loadCopy();
        viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, preferences.fontSize);
        // The integer math runs left to right: fontSize 14 gives 14*3 = 42, then 42/4 = 10 dip.
        viewHolder.options.setTextSize(TypedValue.COMPLEX_UNIT_DIP, preferences.fontSize * 3/4);

        String optionsString = buildAccountText(item);
        // A null label hides the options line. setText still runs with null, which clears old text
        // left in a recycled row.
        if (optionsString == null) {
            viewHolder.options.setVisibility(View.GONE);
        } else {
            viewHolder.options.setVisibility(View.VISIBLE);
        }
        viewHolder.options.setText(optionsString);

        String status = buildStatusText(item);
        // The status line hides when the status is null or empty, as it is for any non-special
        // path, which yields null.
        if (StringUtils.isNullOrEmpty(status)) {
            viewHolder.status.setVisibility(View.GONE);
        } else {
            viewHolder.status.setVisibility(View.VISIBLE);
        }
        viewHolder.status.setText(status);

        AdapterFactory.updateDivider(this, position, holder);

        return holder;
    }

    private BookmarkViewHolder createHolder(View holder) {
        BookmarkViewHolder viewHolder = new BookmarkViewHolder();
        viewHolder.name = (TextView)holder.findViewById(ViewIds.name);
        viewHolder.newMailIndicator = (TextView)holder.findViewById(ViewIds.new_mail_indicator);
        viewHolder.options = (TextView)holder.findViewById(ViewIds.options);
        viewHolder.status = (TextView)holder.findViewById(ViewIds.status);
        return viewHolder;
    }

    private String buildAccountText(Bookmark bookmark) {
        // A bookmark with no cached entry gives a null account, and so no label.
        AccountEntry account = accountsCache.find(bookmark.email, bookmark.path);
        return buildLabel(account);
    }

    private String buildStatusText(Bookmark bookmark) {
        // Only special paths show a status, and they all take the same current selection value.
        if (MailUtils.isSpecialPath(bookmark.path)) {
            return bookmarkStatus.getCurrentValue();
        } else {
            return null;
        }
    }

    /**
     * Builds one of three labels. Deleted and hidden gives "(deleted text, hidden text)", deleted
     * alone gives "(deleted text)", and hidden alone gives "(hidden text)". Neither flag, or a
     * null account, returns null.
     */
    private String buildLabel(AccountEntry account) {
        String label = null;
        if (account != null) {
            if (account.deleted) {
                if (account.hidden) {
                    label = "(" + Strings.getDeletedText() + ", " + Strings.getHiddenText() + ")";
                } else {
                    label = "(" + Strings.getDeletedText() + ")";
                }
            } else {
                if (account.hidden) {
                    label = "(" + Strings.getHiddenText() + ")";
                }
            }
        }
        return label;
    }
}
