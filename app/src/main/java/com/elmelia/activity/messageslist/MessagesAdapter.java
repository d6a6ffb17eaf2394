/*
 * Backs the messages ListView with one flat row sequence: a sync time row at position 0, the
 * controller's synced messages, an optional ad row at hostState.syncLimit and an optional loading
 * footer at the end. getCount, getItem and getItemViewType share the same position arithmetic, so
 * a change to one must be mirrored in the others. Data changes from the registry are posted back
 * through the activity and land in notifyDataSetChanged, which recounts messages and decides on
 * the ad row before the list redraws. getView builds rows per type, with message and ad rows
 * sharing one layout and the swipe setup.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.activity.BaseActivity;
import com.jalnetor.activity.ListenerRegistry;
import com.jalnetor.ads.OnAdjustAdView;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.layout.LayoutEditor;
import com.elmelia.AccountEmails;
import com.elmelia.ListViewUtils;
import com.elmelia.MdActionBarActivity;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.SyncTimeProvider;
import com.elmelia.ThemeHelper;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.listfooters.LoadMoreFooter;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.folders.FolderNames;
import com.elmelia.models.FolderOption;
import com.elmelia.models.MessageItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.swipe.SwipeController;
import com.elmelia.theme.ColorPalette;

public class MessagesAdapter extends BaseAdapter {

    /**
     * True when an extra ad row sits at hostState.syncLimit. It starts false and is assigned only
     * in notifyDataSetChanged, so counts before the first notification never include it.
     */
    private boolean hasAdRow;

    /**
     * Handed to the ads controller for each ad row, so the ad view gets restyled with the list's
     * colours.
     */
    private final OnAdjustAdView adjustListener = new AdjustListener(this);

    private ListView listView;
    private MdActionBarActivity uiHandler;
    private MdActivity activity;
    private ListenerRegistry context;
    private MessageListController controller;
    private RowRenderer rowRenderer;
    private MessagesListState hostState;
    private LayoutInflater inflater;
    /**
     * Cached count of synced messages. It is read in the constructor and refreshed on every
     * notifyDataSetChanged, so getCount stays steady between notifications.
     */
    private int messageCount;
    private LoadMoreFooter headerHelper;
    private boolean showSyncTime;
    private SyncTimeProvider syncTimeLoader;
    /**
     * Resource id resolved from the theme's listView_listSelector attribute and applied as the
     * background of each new row's container3.
     */
    private int selectorBackground;
    private EventBus2 eventBus = new EventBus2();
    /**
     * Not set by the constructor: setSwipeListener must run before the first message or ad row is
     * built, since getView and inflateRow call it without a check.
     */
    private SwipeController swipeListener;

    public MessagesAdapter(ListView listView,
                           MdActionBarActivity uiHandler,
                           MdActivity activity,
                           ListenerRegistry context,
                           String accountEmail, String folderName,
                           MessageListController controller, RowRenderer rowRenderer,
                           boolean isAllMessages, ListOptions syncTimeProvider,
                           boolean isExplicit, MessagesListState hostState) {

        // hostState is assigned first because updateAdsFlag below reads its folder name and writes
        // hostState.adsEnabled.
        this.hostState = hostState;
        this.listView = listView;
        this.uiHandler = uiHandler;
        this.activity = activity;
        this.context = context;
        this.controller = controller;

        this.rowRenderer = rowRenderer;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messageCount = controller.getSyncedCount();

        headerHelper = createHeaderHelper(uiHandler, context, accountEmail, folderName,
                isAllMessages, isExplicit, syncTimeProvider);

        selectorBackground = ThemeUtils.getResourceId(activity.getTheme(),
                R.attr.listView_listSelector);

        syncTimeLoader = createSyncTimeLoader(uiHandler, accountEmail, folderName);
        // Decided once here; the field is never reassigned, so an existing adapter keeps this
        // choice.
        this.showSyncTime = shouldShowSyncTime(accountEmail, folderName, syncTimeProvider);

        updateAdsFlag();

        // Registers for data changes last; each change is posted back and ends in
        // notifyDataSetChanged.
        subscribeToSnapshot();
    }

    private SyncTimeProvider createSyncTimeLoader(BaseActivity activity, String accountEmail, String folderName) {
        return new SyncTimeLoader(this, activity, accountEmail, folderName);
    }

    public void setSwipeListener(SwipeController swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * A matching folder option with showSyncTime set, or a special folder, turns the text on.
     * Disabled ListOptions then overrides both: a special folder with disabled options still
     * yields false.
     */
    private boolean shouldShowSyncTime(String accountEmail, String folderName, ListOptions syncTimeProvider) {
        boolean showSyncTime = false;

        FolderOption folderOption = FolderOption.find(accountEmail, folderName);
        if (folderOption != null && folderOption.showSyncTime) {
            showSyncTime = true;
        }

        if (FolderNames.isSpecialFolder(folderName)) {
            showSyncTime = true;
        }

        if (syncTimeProvider.isDisabled())
            showSyncTime = false;

        return showSyncTime;
    }

    private LoadMoreFooter createHeaderHelper(
            MdActionBarActivity activity,
            ListenerRegistry context,
            String accountEmail, String folderName,
            boolean isAllMessages, boolean isExplicit,
            ListOptions syncTimeProvider) {

        return new LoadMoreFooter(activity, context, accountEmail,
                folderName, isAllMessages, isExplicit,
                syncTimeProvider);
    }

    private void subscribeToSnapshot() {
        context.register(eventBus, new DataChangeListener(this));
    }

    final void postToUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void onReady() {
    }

    /**
     * Adds the sync time row, the ad row if present and the loading footer if enabled to the
     * messages. For example, 5 messages with both extras give 5 + 1 + 1 + 1 = 8 rows.
     */
    @Override
    public int getCount() {
        int count = messageCount + 1;

        if (hasAdRow) {
            count++;
        }

        return hasSyncRow() ? count + 1 : count;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 holds the sync time, so message i sits at position i + 1, or i + 2 past the
        // ad row. Any position outside the messages yields null.
        int positionOfContent = position - 1;

        // With syncLimit 3, 5 messages and an ad row: position 3 is the ad and returns null.
        // Position 5 maps to 5 - 1 - 1 = message 3. Footer position 7 maps to 5, outside the
        // messages, so it returns null.
        if (hasAdRow && position == hostState.syncLimit) {
            return null;
        }
        if (hasAdRow && position > hostState.syncLimit) {
            positionOfContent -= 1;
        }

        if (positionOfContent >= 0 && positionOfContent < messageCount) {
            return getMessageSafe(positionOfContent);
        }

        // Special items: loading header, ad row, etc
        return null;
    }

    /**
     * Ids equal positions, so they shift whenever the ad row appears or messages are inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        View rowView = convertView;

        // Computed for every row type but used only to render message rows.
        int messagePosition = ViewHelpers.fromAdjustedPosition(hostState, position);

        // The sync time row reuses convertView when given; colour and text are reapplied on each
        // bind so the current text shows.
        if (type == ViewTypes.TYPE_SYNC_TIME) {
            rowView = CollectionUtils.inflateIfNull(rowView, parent, inflater, R.layout.sync_time_etc);
            TextView syncTimeView = (TextView) CollectionUtils.findView(rowView, R.id.sync_time);
            syncTimeView.setTextColor(ColorPalette.syncTimeText);
            updateSyncTime(rowView);
        } else if (type == ViewTypes.TYPE_MESSAGE) {
            // A recycled view is reused as it is. ListView only passes back views of the same
            // type, so message and ad rows never swap layouts.
            if (rowView == null) {
                rowView = inflateRow(parent, false);
            }
            // Swipe binding takes the list position, while rendering takes the adjusted message
            // position.
            swipeListener.bind(rowView, position, false);
            rowRenderer.render(messagePosition, rowView);
        } else if (type == ViewTypes.TYPE_AD) {
            if (rowView == null) {
                rowView = inflateRow(parent, true);
            }
            swipeListener.bind(rowView, position, true);

            // Placeholder message bound to the ad row.
            MessageListItem displayMessage = new MessageListItem();

            // Fills the shared row layout from fixed placeholder values instead of a controller
            // message. The ads controller then gets container4 to hold the native ad.
            displayMessage.hasSpamVerdict = true;
            displayMessage.checked = true;
            displayMessage.preview = Strings.previewText();
            new MessageRowBinder(rowView, hostState).bind(displayMessage);

            ViewGroup container4 = (ViewGroup) CollectionUtils.findView(rowView, R.id.container4);
            hostState.ads.setNativeAdsContainer(container4, adjustListener);
        } else if (type == ViewTypes.TYPE_LOADING) {
            if (rowView == null) {
                // The footer view comes from LoadMoreFooter once and is reused through convertView
                // afterwards.
                rowView = headerHelper.createView(activity, inflater, parent);
            }
        } else {
            // Any type other than the four handled constants fails here at once.
            throw new RuntimeException("Unexpected " + type);
        }

        return rowView;
    }

    /**
     * Builds a fresh message or ad row: inflates the shared layout, passes container1 and
     * container2's id to the swipe controller, then sets background colours by theme.
     */
    private View inflateRow(ViewGroup parent, boolean isAd) {
        View view = inflater.inflate(R.layout.messages_list_item_v4,
                parent, false);
        RelativeLayout container1 = (RelativeLayout) CollectionUtils.findView(view, R.id.container1);
        RelativeLayout container2 = (RelativeLayout) CollectionUtils.findView(view, R.id.container2);
        RelativeLayout container3 = (RelativeLayout) CollectionUtils.findView(view, R.id.container3);

        // With old checkboxes, the margin on the side where the preference puts the checkboxes is
        // zeroed: left when checkBoxesOnLeftSide is set, else right.
        if (CommonHelper.isOldCheckboxes()) {
            RelativeLayout container4 = (RelativeLayout) CollectionUtils.findView(view, R.id.container4);
            if (Preferences.peek().checkBoxesOnLeftSide) {
                LayoutEditor.of(container4).marginLeft(0);
            } else {
                LayoutEditor.of(container4).marginRight(0);
            }
        }

        swipeListener.setup(view, container1, R.id.container2, isAd);

        boolean darkTheme = ThemeHelper.isDarkTheme();

        if (darkTheme) {
            container2.setBackgroundColor(Color.WHITE);
        } else {
            container2.setBackgroundColor(Color.BLACK);
        }

        if (darkTheme) {
            view.setBackgroundColor(0xfff0f0f0);
        } else {
            view.setBackgroundColor(0xff202020);
        }

        container3.setBackgroundResource(selectorBackground);

        View shadow = CollectionUtils.findView(view, R.id.shadow);
        View headerShadow = CollectionUtils.findView(view, R.id.header_shadow);

        // A colour of 0 is fully transparent, so outside the dark theme both shadows become
        // invisible.
        if (!darkTheme) {
            shadow.setBackgroundColor(0);
            headerShadow.setBackgroundColor(0);
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ViewTypes.TYPE_SYNC_TIME;
        }

        if (hasAdRow && position == hostState.syncLimit) {
            // Ad row
            return ViewTypes.TYPE_AD;
        }

        // Rows after the ad row are shifted by one.
        int messagePosition = PositionMapper.toMessagePosition(position);

        if (hasAdRow && position > hostState.syncLimit) {
            messagePosition -= 1;
        }

        // The footer is the row whose adjusted message position equals messageCount, just past the
        // last message; without a sync row, that position counts as a message.
        if (hasSyncRow() && messagePosition == messageCount) {
            return ViewTypes.TYPE_LOADING;
        }

        return ViewTypes.TYPE_MESSAGE;
    }

    /**
     * Type ids go up to 4 and ListView requires each id to be below this count, so it must stay at
     * least 5.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public void notifyDataSetChanged() {
        Track.location("notifyDataSetChanged", "NotifyDataSetChanged");
        messageCount = controller.getSyncedCount();

        // An ad row needs the list pulled, the snapshot ready and enough messages. With syncLimit
        // 3, 2 messages give 3, not below 3, so the ad shows; 1 message gives 2 and hides it.
        if (hostState.pullTracker.isPulled()) {
            if (controller.isSnapshotReady()) {
                if (messageCount + 1 < hostState.syncLimit) {
                    hasAdRow = false;
                } else {
                    hasAdRow = true;
                }

                // Leave ad mode when there is no ad row.
                if (!hasAdRow && hostState.host.isActive()) {
                    CommonHelper.setAdMode(hostState, false);
                }
            } else {
                hasAdRow = false;
            }
        } else {
            hasAdRow = false;
        }

        // All flags are settled before super.notifyDataSetChanged, so the redraw's getCount and
        // getItemViewType see the new ad decision.
        hostState.actionHelper.setAdRowShown(hasAdRow);

        updateAdsFlag();

        super.notifyDataSetChanged();
    }

    /**
     * A null from the controller becomes a placeholder carrying MessageHasMovedException, so
     * callers always get an item.
     */
    private MessageItem getMessageOrMoved(int position) {
        MessageItem message = controller.getMessage(position);
        if (message == null) {
            message = new MessageItem();
            message.error = new MessageHasMovedException();
        }

        return message;
    }

    /**
     * Any exception from the lookup is wrapped in a placeholder item, so getItem returns rather
     * than throws for in-range positions.
     */
    private MessageItem getMessageSafe(int position) {
        try {
            return getMessageOrMoved(position);
        } catch (Exception ex) {
            MessageItem message = new MessageItem();
            message.error = ex;
            return message;
        }
    }

    /**
     * getCount and getItemViewType both ask here; the footer exists only while LoadMoreFooter
     * reports itself enabled.
     */
    private boolean hasSyncRow() {
        return headerHelper.isEnabled();
    }

    private void setSyncTime(View view, String text) {
        TextView syncTime = (TextView) CollectionUtils.findView(view, R.id.sync_time);
        syncTime.setText(text);
    }

    private void updateAdsFlag() {
        hostState.adsEnabled = computeAdsEnabled();
    }

    /**
     * True only for the combined inbox with more than one account; a single account gives false
     * even in the combined inbox.
     */
    private boolean computeAdsEnabled() {
        if (!CommonHelper.isCombinedInbox(hostState.folderName))
            return false;

        if (AccountEmails.count() <= 1)
            return false;

        return true;
    }

    /**
     * Called once SyncTimeLoader finishes loading. It updates the list child at visible index 0
     * and does nothing when there is none.
     */
    final void refreshSyncTime() {
        View child = ListViewUtils.getVisibleChild(listView, 0);
        if (child != null) {
            updateSyncTime(child);
        }
    }

    /**
     * Text priority: the first successful status entry, then the loaded sync time if enabled for
     * this folder, else an empty string.
     */
    private void updateSyncTime(View view) {
        String syncTime;
        StatusEntry lastStatus = hostState.headerBinder.getFirstSuccess();
        if (lastStatus != null) {
            syncTime = lastStatus.text;
        } else if (showSyncTime) {
            syncTime = syncTimeLoader.getText();
        } else {
            syncTime = "";
        }
        setSyncTime(view, syncTime);
    }
}
