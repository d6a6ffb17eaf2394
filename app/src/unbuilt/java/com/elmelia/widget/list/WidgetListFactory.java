/*
 * Supplies the rows of a home-screen list widget through Android's RemoteViewsFactory contract.
 * The constructor reads the widget id from the intent, looks up the matching WidgetListView, and
 * loads the ActionFilter's store and the shared WidgetColors. onDataSetChanged later takes the
 * message list and checked ids from that view and reloads both. getViewAt then builds one row per
 * message, styled from the store's MessageListColors, plus a final row that opens the full list.
 * When no WidgetListView is found, every getViewAt call returns null.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.widget.MessageItem;
import com.elmelia.widget.data.ActionFilter;
import com.elmelia.widget.list.listwidget.WidgetListView;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.helpers.RemoteViewsHelper;
import com.elmelia.widget.helpers.WidgetColors;
import com.elmelia.widget.helpers.WidgetManager;

import java.util.List;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final int widgetId;
    private final WidgetListView listView;

    private MessageListStore store;
    /**
     * Both are null until the first onDataSetChanged with a non-null view; getCount and getViewAt
     * read only these fields until the next refresh.
     */
    private List<MessageItem> messages;
    private List<String> checkedIds;
    private WidgetColors widgetColors;

    private final ActionFilter actionFilter;

    public WidgetListFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to 0 when the intent carries no widget id extra.
        this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        log("ctor()");

        // Looked up once and kept for the factory's life, so a view registered later is not picked
        // up.
        listView = (WidgetListView) WidgetManager.findWidgetViewById(WidgetType.list, widgetId);
        if (widgetId == -1 || listView == null) {
            log("bad news!");
        }

        // Must be assigned before loadResources, which reads the store from it.
        actionFilter = ServiceLocator.get(ActionFilter.class);
        loadResources();
    }

    public void onCreate() {
        log("onCreate");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    /**
     * One row past the messages is the more-messages row: with 3 messages the count is 4,
     * positions 0 to 2 are messages and position 3 is the extra row.
     */
    public int getCount() {
        return CollectionUtils.size(messages) + 1;
    }

    /**
     * Returning null lets the widget host show its default loading view.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * One type for message rows and one for the trailing more-messages row.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Message rows use their position as id and the extra row gets -1; positions shift when the
     * list changes, which matches hasStableIds reporting false.
     */
    public long getItemId(int position) {
        return isMessagePosition(position) ? position : -1;
    }

    public boolean hasStableIds() {
        return false;
    }

    public void onDataSetChanged() {
        log("onDataSetChanged");

        messages = listView == null ? null : listView.getMessages();
        checkedIds = listView == null ? null : listView.getCheckedItems();
        // Reloads the store and colors so style changes take effect on the rows built after this
        // refresh.
        loadResources();
    }

    public RemoteViews getViewAt(int position) {
        // Positions below the message count become message rows; the one position past them
        // becomes the more-messages row.
        return listView == null ? null : isMessagePosition(position) ? buildMessageView(position) : buildMoreMessagesView();
    }

    private boolean isMessagePosition(int position) {
        return position < CollectionUtils.size(messages);
    }

    private RemoteViews buildMoreMessagesView() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list_more_messages);
        // Tapping the row fires the intent the view's account service builds from the widget
        // title.
        Intent openIntent = listView.getAccountService().buildOpenIntent(listView.getTitle());
        RemoteViewsHelper.bindIntentClick(views, R.id.widget_list_more_group, null, openIntent, widgetId);

        RemoteViewsHelper.applyBackgroundResource(views,
                R.id.widget_list_more_group, widgetColors.getMoreMessagesBackground());
        views.setTextColor(R.id.widget_list_more, widgetColors.getGetMessagesTextColor());
        RemoteViewsHelper.applyBackgroundColor(views,
                R.id.widget_list_more_divider, widgetColors.getGetMessagesDividerColor());

        return views;
    }

    private RemoteViews buildMessageView(int position) {
        MessageItem message = messages.get(position);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_messages_list_item_v2);

        // Sizes, colors and layout flags for the whole row come from the store loaded by
        // loadResources.
        MessageListColors colors = store.colors;

        applyTextStyle(views, colors);

        // Bolding applies only to selected messages and depends on previewMode: 1 bolds the
        // subject, 2 bolds subject and sender, 3 bolds only the sender, and any other value bolds
        // neither.
        RemoteViewsHelper.setTextMaybeBold(views, R.id.subject, message.subject, message.selected &&
                (colors.previewMode == 1 || colors.previewMode == 2));
        RemoteViewsHelper.setTextMaybeBold(views, R.id.sender, message.sender, message.selected &&
                (colors.previewMode == 2 || colors.previewMode == 3));
        views.setTextColor(R.id.sender, colors.textColor);

        views.setTextViewText(R.id.time, message.getTimeText());
        views.setTextColor(R.id.time, colors.textColor);

        // The counter shows only for a positive count, so a count of 5 renders as (5) and zero
        // hides it.
        if (RemoteViewsHelper.setVisible(views, R.id.conversation_counter, message.conversationCount > 0)) {
            views.setTextViewText(R.id.conversation_counter, "(" + message.conversationCount + ")");
            views.setTextColor(R.id.conversation_counter, colors.counterColor);
        }

        applyIndicators(views, message);

        // These parts of the shared row layout are always hidden in widget rows.
        RemoteViewsHelper.setVisible(views, R.id.snippet, false);
        RemoteViewsHelper.setVisible(views, R.id.deliver_status, false);
        RemoteViewsHelper.setVisible(views, R.id.error_button_left, false);
        RemoteViewsHelper.setVisible(views, R.id.error_button_right, false);

        // The row click carries the message id under the item-click extra; the check zone carries
        // it under its own extra.
        RemoteViewsHelper.setClickAction(views, R.id.widget_list_row, WidgetListProviderV14.itemClickExtra, message.id);

        applyCheckboxes(views, position, colors, message);
        applyDivider(views, colors, position);
        applyRowStyle(views, store, message);

        return views;
    }

    private void applyRowStyle(RemoteViews views, MessageListStore store, MessageItem message) {
        MessageListColors colors = store.colors;

        // highlighting selected message

        if (message.selected) {
            // Selected rows take the store's selected-subject color instead of the palette's plain
            // subject color.
            RemoteViewsHelper.applyTextColor(views, R.id.subject, store.getSelectedSubjectColor());
        } else {
            RemoteViewsHelper.applyTextColor(views, R.id.subject, colors.subjectColor);
        }

        // Both branches set a background, 0 clearing it, so each row's background is decided here
        // and nothing is carried over from an earlier bind.
        if (colors.highlightRows && message.selected) {
            RemoteViewsHelper.applyBackgroundColor(views, R.id.widget_list_row, colors.rowHighlightColor);
        } else {
            RemoteViewsHelper.applyBackgroundColor(views, R.id.widget_list_row, 0);
        }
    }

    private void applyDivider(RemoteViews views, MessageListColors colors, int position) {
        // No divider above the first row, and none at all when dividerStyle is 0; position 2 with
        // dividerStyle 1 shows one.
        boolean isDividerVisible = position != 0 && colors.dividerStyle != 0;
        if (RemoteViewsHelper.setVisible(views, R.id.divider, isDividerVisible)) {
            RemoteViewsHelper.applyBackgroundColor(views, R.id.divider, colors.dividerColor);
        }
    }

    private void applyTextStyle(RemoteViews views, MessageListColors colors) {
        RemoteViewsHelper.applyTextSize(views, R.id.sender, colors.senderTextSize);
        RemoteViewsHelper.applyTextSize(views, R.id.time, colors.timeTextSize);

        RemoteViewsHelper.applyTextSize(views, R.id.subject, colors.subjectTextSize);
        // spam indicator is like part of subject
        RemoteViewsHelper.applyTextSize(views, R.id.spam_indicator, colors.subjectTextSize);
        RemoteViewsHelper.applyTextSize(views, R.id.conversation_counter, colors.subjectTextSize);
    }

    private void applyCheckboxes(RemoteViews views, int position, MessageListColors colors, MessageItem message) {

        String messageId = message.id;
        // Relies on checkedIds set by onDataSetChanged; getViewAt reaches this only when listView
        // exists, which is also when that refresh fills the field.
        boolean checked = checkedIds.contains(messageId);

        // The edge view is shown on the side opposite the checkboxes.
        RemoteViewsHelper.setVisible(views, R.id.edge_left_check, !colors.checkboxOnLeft);
        RemoteViewsHelper.setVisible(views, R.id.edge_right_check, colors.checkboxOnLeft);

        int checkboxes;
        int antiCheckboxes;

        int checkboxOn;
        int checkboxOffColor;
        int checkboxOffOld;

        // Resolve the ids of the active side once so the code below works for either side.
        if (colors.checkboxOnLeft) {
            checkboxes = R.id.checkboxes_left;
            antiCheckboxes = R.id.checkboxes_right;

            checkboxOn = R.id.check_left_on;
            checkboxOffColor = R.id.check_left_off_color;
            checkboxOffOld = R.id.check_left_off_old;
        } else {
            checkboxes = R.id.checkboxes_right;
            antiCheckboxes = R.id.checkboxes_left;

            checkboxOn = R.id.check_right_on;
            checkboxOffColor = R.id.check_right_off_color;
            checkboxOffOld = R.id.check_right_off_old;
        }

        RemoteViewsHelper.setVisible(views, checkboxes, true);
        RemoteViewsHelper.setVisible(views, antiCheckboxes, false);

        int checkZone = colors.checkboxOnLeft ? R.id.check_zone_left : R.id.check_zone_right;
        // Only the active side's check zone gets the click action carrying the message id.
        RemoteViewsHelper.setClickAction(views, checkZone, WidgetListProviderV14.checkboxClickExtra, messageId);

        // Checked shows only the on box, unchecked shows only the plain off box; the colored off
        // box is hidden in both cases.
        if (RemoteViewsHelper.setVisible(views, checkboxOn, checked)) {

            // simply show checked box
            RemoteViewsHelper.setVisible(views, checkboxOffOld, false);
            RemoteViewsHelper.setVisible(views, checkboxOffColor, false);

        } else {

            RemoteViewsHelper.setVisible(views, checkboxOffOld, true);
            RemoteViewsHelper.setVisible(views, checkboxOffColor, false);
        }
        // The color mark is used only when the view shows the account; otherwise it is hidden.
        if (listView.isShowAccount()) {
            if (RemoteViewsHelper.setVisible(views, R.id.color_mark, true)) {

                RemoteViewsHelper.applyBackgroundColor(views, R.id.color_mark, message.colorMark);

            } else if (!checked) {
                // display color label over checkbox

                RemoteViewsHelper.applyBackgroundColor(views, checkboxOffColor, message.colorMark);
            }
        } else {
            RemoteViewsHelper.setVisible(views, R.id.color_mark, false);
        }
    }

    private void applyIndicators(RemoteViews views, MessageItem message) {
        RemoteViewsHelper.setVisible(views, R.id.flag, message.flagged);
        RemoteViewsHelper.setVisible(views, R.id.paper_clip, message.hasAttachment);
        RemoteViewsHelper.setVisible(views, R.id.spam_indicator, message.spam);

        RemoteViewsHelper.setVisible(views, R.id.answered, message.answered);

        // Importance 2 hides the icon; 3 shows the low icon and any other value the high one, so
        // importance 1 gets importance_high.
        if (RemoteViewsHelper.setVisible(views, R.id.importance, message.importance != 2 /*<=== magic number*/)) {
            int importanceIcon = message.importance == 3 ? R.drawable.importance_low : R.drawable.importance_high;
            views.setImageViewResource(R.id.importance, importanceIcon);

        }
    }

    private void log(String format, Object... args) {
        // The caller's format is expanded first, then passed as one string together with the
        // widget id.
        Track.me("WidgetListFactory", "%s (widgetId: %d)", String.format(format, args), widgetId);
    }

    private void loadResources() {
        // Called from the constructor and from every refresh, so the store and the shared colors
        // follow current settings.
        store = actionFilter.getStore();
        widgetColors = WidgetColors.getInstance();
    }
}
