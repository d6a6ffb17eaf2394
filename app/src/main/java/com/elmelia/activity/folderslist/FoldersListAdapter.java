/*
 * Supplies folder rows to a list view from a replaceable list of FolderItem values. Each row gets
 * a title built either from its bookmark or from its name, unread count and new-mail mark.
 * Syncable folders also get an expand button, and the row's hasUnread and hasFlagged flags show
 * offline and subscribed markers. The overflow button opens a popup whose items the shared
 * FolderContextMenu builds for that position. While the adapter is being constructed, it
 * subscribes an AdapterRefreshListener to the host's events.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.menu.MenuConverter;
import com.jalnetor.commons.menu.SimpleMenu;
import com.jalnetor.commons.popup.PopupMenus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkHelper;
import com.elmelia.newmail.NotificationTracker;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class FoldersListAdapter
        extends BaseAdapter {
    private Activity activity;
    private String accountEmail;
    private ActivityHub host;
    private LayoutInflater inflater;
    private Preferences preferences;
    private NotificationTracker newMailChecker;
    private UnreadCounter unreadCounter;
    FolderContextMenu contextMenu;
    private EventBus2 events = new EventBus2();
    private List<FolderItem> items = CollectionUtils.newArrayList();
    FolderExpandListener listener;

    public FoldersListAdapter(Activity activity, String accountEmail, ActivityHub host, FolderContextMenu contextMenu) {
        this.activity = activity;
        this.accountEmail = accountEmail;
        this.host = host;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = Preferences.load();
        newMailChecker = ServiceLocator.get(NotificationTracker.class);
        unreadCounter = ServiceLocator.get(UnreadCounter.class);
        this.contextMenu = contextMenu;
        subscribeToEvents();
    }

    public void setItems(List<FolderItem> items) {
        // The list is kept by reference, not copied, and notifyDataSetChanged makes the list view
        // ask for the count and rows again.
        this.items = items;
        notifyDataSetChanged();
    }

    private void subscribeToEvents() {
        host.subscribe(events, new AdapterRefreshListener(this));
    }

    public void setListener(FolderExpandListener listener) {
        this.listener = listener;
    }

    public void releaseInflater() {
        inflater = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids change when items are replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView inflates a new one. The
        // holder's view lookups run again on every call because the holder is not stored on the
        // view.
        View view = inflateView(convertView, parent);
        FolderViewHolder holder = createViewHolder(view);

        int fontSize = preferences.fontSize;
        // Titles are one dip larger than the preference, so a fontSize of 14 gives 15 dip.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + 1);

        FolderItem folder = items.get(position);
        // Only syncable rows get an expand listener, bound to this row's folder so that a recycled
        // view never carries an earlier folder.
        if (folder.syncable) {
            holder.childrenIndicator.setVisibility(View.VISIBLE);
            holder.childrenIndicatorButton.setOnClickListener(new FolderChildrenClickListener(this, folder));
        } else {
            holder.childrenIndicator.setVisibility(View.GONE);
        }

        // The listener captures the position, which later picks both the menu contents and the
        // item the chosen action applies to.
        holder.overflowButton.setOnClickListener(new OverflowClickListener(this, position));

        holder.title.setText(formatTitle(folder));

        // subscribed & offline
        holder.optionsView.setVisibility(View.VISIBLE);
        // Both markers are hidden first because a recycled view may still show another folder's
        // markers. hasUnread drives the offline marker and hasFlagged the subscribed marker, and
        // when both are false the whole options area is gone.
        CollectionUtils.goneAll(new View[] {holder.offlineView, holder.subscribedView});
        if (folder.hasUnread) {
            // on device
            if (folder.hasFlagged) {
                // subscribed
                CollectionUtils.showAll(new View[]{holder.offlineView, holder.subscribedView});
            } else {
                CollectionUtils.showAll(new View[]{holder.offlineView});
            }
        } else {
            if (folder.hasFlagged) {
                // subscribed
                CollectionUtils.showAll(new View[]{holder.subscribedView});
            } else {
                holder.optionsView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    private String formatTitle(FolderItem folder) {
        String title;

        // Bookmark rows use the bookmark's own title and get no unread count or new-mail mark.
        if (folder.bookmark != null) {
            title = BookmarkHelper.getTitle(folder.bookmark);
        } else {
            StringBuilder builder = new StringBuilder();

            builder.append(getDisplayName(folder));

            // The count is looked up under the adapter's account email and the row's path, and the
            // row's own email is not used.
            int count = unreadCounter.getUnreadCount(accountEmail, folder.path);
            if (count != 0) {
                // A folder named Inbox with 3 unread messages that is tracked for new mail shows
                // as Inbox (3) *.
                builder.append(String.format(" (%s)", count));
            }

            if (hasNewMail(folder)) {
                builder.append(" *");
            }

            title = builder.toString();
        }

        return title;
    }

    private View inflateView(View convertView, ViewGroup parent) {
        return convertView == null
                ? inflater.inflate(R.layout.folders_list_item, parent, false)
                : convertView;
    }

    private FolderViewHolder createViewHolder(View view) {
        FolderViewHolder holder = new FolderViewHolder();

        holder.title = (TextView) CollectionUtils.findView(view, R.id.display_name);
        holder.optionsView = CollectionUtils.findView(view, R.id.options);
        holder.subscribedView = CollectionUtils.findView(view, R.id.subscribed);
        holder.offlineView = CollectionUtils.findView(view, R.id.offline);
        holder.childrenIndicator = CollectionUtils.findView(view, R.id.children_indicator);
        holder.childrenIndicatorButton = CollectionUtils.findView(view, R.id.children_indicator_button);
        holder.overflowButton = CollectionUtils.findView(view, R.id.overflow_button);
        return holder;
    }

    private String getDisplayName(FolderItem folder) {
        return folder.name != null ? folder.name : folder.name;
    }

    private boolean hasNewMail(FolderItem folder) {
        return newMailChecker.isTracked(accountEmail, folder.path);
    }

    void showContextMenu(View view, int position) {
        // A fresh menu is built each time the overflow button is pressed, so its items follow the
        // current state for that position.
        SimpleMenu menu = new SimpleMenu(activity);
        contextMenu.buildMenu(menu, position);
        PopupMenus.show(view, MenuConverter.toItems(menu), new ItemMoveListener(this, position));
    }
}
