/*
 * Supplies the rows of a list widget's collection view: one row per message held by the widget's
 * WidgetListController, plus a trailing "more messages" row. The constructor finds the controller
 * by the widget id carried in the service intent and loads the row style and theme.
 * onDataSetChanged then pulls the current messages and checked ids from that controller and
 * reloads the style. getViewAt sends each position to buildMessageView or buildMoreView, and
 * buildMessageView runs the bind helpers in turn on one fresh RemoteViews. Messages and checked
 * ids stay null until the first onDataSetChanged.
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
import com.elmelia.DrawableIds;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.messageslist.MessageListStyle;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.widget.EmailMessageInfo;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.helpers.RemoteViewsHelper;
import com.elmelia.widget.manager.WidgetThemeColors;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetType;

import java.util.List;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final int widgetId;
    private final WidgetListController controller;
    private final WidgetController dataProvider;

    /**
     * Set from the controller on each onDataSetChanged; null before the first call or when no
     * controller was found.
     */
    private List<EmailMessageInfo> messages;
    /**
     * The very list object returned by the controller's getCheckedItems; bindCheckboxes reads it
     * to decide each row's checked state.
     */
    private List<String> checkedItems;

    /**
     * Row styling from the data provider: its colors field supplies sizes, bold mode, checkbox
     * side and divider settings, and rowColors supplies the sender color.
     */
    private MessageListTheme rowState;
    private WidgetThemeColors theme;

    public WidgetListFactory(Context context,
            Intent intent) {
        this.context = context;

        // A missing extra yields INVALID_APPWIDGET_ID.
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        log("ctor()");

        // If no controller is registered for this type and id, getViewAt returns null for every
        // position and onDataSetChanged leaves both lists null.
        controller = (WidgetListController) WidgetViewManager.findViewById(WidgetType.list, widgetId);
        // Only logs; construction continues even with a null controller.
        if (widgetId == -1 || controller == null) {
            log("bad news!");
        }

        dataProvider = ServiceLocator.get(WidgetController.class);
        // Style and theme are loaded now so they exist before any row is built; messages are not
        // fetched here.
        loadData();
    }

    @Override
    public void onCreate() {
        log("onCreate");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public int getCount() {
        // The extra 1 is the "more messages" footer after the last message, so a list of 0
        // messages still gives one row, the footer, at position 0.
        return CollectionUtils.size(messages) + 1;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts: the message row and the "more" footer.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // The footer gets id -1 and message rows use their position, so an id follows the slot,
        // not the message.
        return !isMessageIndex(position) ? -1 : position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        log("onDataSetChanged");
        // Messages come from controller.getMessages(); checked ids are the controller's own list,
        // not one built here.
        messages = controller == null ? null : controller.getMessages();
        checkedItems = controller != null ? controller.getCheckedItems() : null;
        // Style and theme are reloaded on every data change, so settings changed since the last
        // refresh reach new rows.
        loadData();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        if (controller == null)return null;
        // Positions below the message count are messages; the position equal to the count, e.g. 3
        // with three messages, is the footer.
        return isMessageIndex(position) ? buildMessageView(position) : buildMoreView();
    }

    private boolean isMessageIndex(int position) {
        return position < CollectionUtils.size(messages);
    }

    /**
     * Builds the footer: tapping it fires the controller's intent for the widget's account name,
     * and its colors come from the WidgetThemeColors singleton rather than the row style.
     */
    private RemoteViews buildMoreView() {
        RemoteViews moreLayout = new RemoteViews(context.getPackageName(), LayoutIds.widget_list_more_messages);

        Intent moreIntent = controller.getController().getWidgetIntentByName(controller.getAccountName());
        RemoteViewsHelper.setClickIntent(moreLayout, ViewIds.widget_list_more_group, null, moreIntent, widgetId);
        RemoteViewsHelper.setBackground(moreLayout, ViewIds.widget_list_more_group, theme.moreMessagesBgColor());

        moreLayout.setTextColor(ViewIds.widget_list_more, theme.getMessagesTextColor());
        RemoteViewsHelper.setBackgroundColor(moreLayout, ViewIds.widget_list_more_divider, theme.getMessagesDividerColor());
        return moreLayout;
    }

    /**
     * Text sizes are applied first, then text, indicators, the row click, checkboxes and divider,
     * and last the subject color and row background in bindRowContent.
     */
    private RemoteViews buildMessageView(int position) {
        EmailMessageInfo message = messages.get(position);
        RemoteViews layout = new RemoteViews(context.getPackageName(), LayoutIds.widget_messages_list_item_v2);
        MessageListStyle state = rowState.colors;
        bindHeaderLabels(layout, state);

        // boldMode 1 bolds only the subject of unread messages, 2 bolds subject and sender, and
        // any other value bolds neither; read messages are never bold.
        RemoteViewsHelper.setText(layout, ViewIds.subject, message.subject, message.unread && (state.boldMode == 1 || state.boldMode == 2));
        RemoteViewsHelper.setText(layout, ViewIds.sender, message.fromAddress, message.unread && state.boldMode == 2);
        layout.setTextColor(ViewIds.sender, rowState.rowColors.senderColor);


        // Set the time.
        layout.setTextViewText(ViewIds.time, message.getTimeText());
        layout.setTextColor(ViewIds.time, rowState.rowColors.senderColor);

        // Set the counter.
        if (RemoteViewsHelper.setVisible(layout, ViewIds.conversation_counter, message.priority > 0)) {
            // Reached only when priority is above 0; a priority of 3 shows as "(3)".
            layout.setTextViewText(ViewIds.conversation_counter, "(" + message.priority + ")");
            layout.setTextColor(ViewIds.conversation_counter, state.counterColor);
        }

        bindIndicators(layout, message);

        // The snippet, delivery status and both error buttons are hidden on every row.
        RemoteViewsHelper.setVisible(layout, ViewIds.snippet, false);
        RemoteViewsHelper.setVisible(layout, ViewIds.deliver_status, false);
        RemoteViewsHelper.setVisible(layout, ViewIds.error_button_left, false);
        RemoteViewsHelper.setVisible(layout, ViewIds.error_button_right, false);

        // Row taps carry the message id under extraItemClick; they are combined with the pending
        // intent template that WidgetListController.pushUpdate sets on the list.
        RemoteViewsHelper.setClickAction(layout, ViewIds.widget_list_row, WidgetListProviderV14.extraItemClick, message.messageId);

        bindCheckboxes(layout, position, state, message);
        bindDivider(layout, state, position);
        // Runs last and decides the subject color and row background.
        bindRowContent(layout, rowState, message);
        return layout;
    }

    /**
     * Unread subjects take rowState.getSubjectColor() and read ones the style's subjectColor. The
     * background is the unread color only when highlightUnread is on and the message is unread;
     * otherwise 0 is written, so every row sets its background.
     */
    private void bindRowContent(RemoteViews layout, MessageListTheme rowState, EmailMessageInfo message) {
        MessageListStyle state = rowState.colors;

        if (message.unread)
            RemoteViewsHelper.setTextColor(layout, ViewIds.subject, rowState.getSubjectColor());
        else
            RemoteViewsHelper.setTextColor(layout, ViewIds.subject, state.subjectColor);

        if (state.highlightUnread && message.unread)
            RemoteViewsHelper.setBackgroundColor(layout, ViewIds.widget_list_row, state.unreadBackgroundColor);
        else
            RemoteViewsHelper.setBackgroundColor(layout, ViewIds.widget_list_row, 0);
    }

    /**
     * The divider is hidden on the first row (position 0), and on every row when dividerHeight is
     * 0; its color is set only when it is shown.
     */
    private void bindDivider(RemoteViews layout, MessageListStyle state, int position) {
        if (RemoteViewsHelper.setVisible(layout, ViewIds.divider, position != 0 && state.dividerHeight != 0))
            RemoteViewsHelper.setBackgroundColor(layout, ViewIds.divider, state.dividerColor);
    }

    /**
     * Sender uses titleSize and time uses smallTextSize; subject, spam indicator and counter share
     * textSize.
     */
    private void bindHeaderLabels(RemoteViews layout, MessageListStyle state) {
        RemoteViewsHelper.setTextSize(layout, ViewIds.sender, state.titleSize);
        RemoteViewsHelper.setTextSize(layout, ViewIds.time, state.smallTextSize);
        RemoteViewsHelper.setTextSize(layout, ViewIds.subject, state.textSize);
        RemoteViewsHelper.setTextSize(layout, ViewIds.spam_indicator, state.textSize);
        RemoteViewsHelper.setTextSize(layout, ViewIds.conversation_counter, state.textSize);
    }

    /**
     * The view ids are picked once by checkBoxesOnLeftSide, so the later visibility, click and
     * color calls work for either side. The edge views are set the opposite way: edge_left_check
     * shows when the boxes are on the right.
     */
    private void bindCheckboxes(RemoteViews layout, int position, MessageListStyle state, EmailMessageInfo message) {
        String id = message.messageId;
        // A row is checked when its message id is in the controller's checked list.
        boolean checked = checkedItems.contains(id);
        RemoteViewsHelper.setVisible(layout, ViewIds.edge_left_check, !state.checkBoxesOnLeftSide);
        RemoteViewsHelper.setVisible(layout, ViewIds.edge_right_check, state.checkBoxesOnLeftSide);

        int checkboxesAvail = 0;
        int checkboxesDisabled = 0;

        int checkedOn = 0;
        int checkedOffColor = 0;
        int checkedOffOld = 0;

        if (state.checkBoxesOnLeftSide) {
            checkboxesAvail = ViewIds.checkboxes_left;
            checkboxesDisabled = ViewIds.checkboxes_right;

            checkedOn = ViewIds.check_left_on;
            checkedOffColor = ViewIds.check_left_off_color;
            checkedOffOld = ViewIds.check_left_off_old;
        } else {
            checkboxesAvail = ViewIds.checkboxes_right;
            checkboxesDisabled = ViewIds.checkboxes_left;

            checkedOn = ViewIds.check_right_on;
            checkedOffColor = ViewIds.check_right_off_color;
            checkedOffOld = ViewIds.check_right_off_old;
        }

        RemoteViewsHelper.setVisible(layout, checkboxesAvail, true);
        RemoteViewsHelper.setVisible(layout, checkboxesDisabled, false);

        // set the click on the checkboxes.
        RemoteViewsHelper.setClickAction(layout, state.checkBoxesOnLeftSide ? ViewIds.check_zone_left : ViewIds.check_zone_right,
                WidgetListProviderV14.extraCheckboxClick, id);

        // accountColors decides the unchecked look: true shows the "old" off box, false shows the
        // tinted off box.
        boolean accountColored = state.accountColors;

        // A checked row shows only the "on" box and hides both off boxes.
        if (RemoteViewsHelper.setVisible(layout, checkedOn, checked)) {
            RemoteViewsHelper.setVisible(layout, checkedOffOld, false);
            RemoteViewsHelper.setVisible(layout, checkedOffColor, false);
        } else {
            RemoteViewsHelper.setVisible(layout, checkedOffOld, accountColored);
            RemoteViewsHelper.setVisible(layout, checkedOffColor, !accountColored);
        }

        // With an account, accountColors shows the color mark in message.color; otherwise an
        // unchecked row's tinted box takes message.color. Without one, the mark is hidden and an
        // unchecked, non-account-colored box takes the style's checkBoxColor.
        if (controller.hasAccount()) {
            if (RemoteViewsHelper.setVisible(layout, ViewIds.color_mark, accountColored)) {
                RemoteViewsHelper.setBackgroundColor(layout, ViewIds.color_mark, message.color);
            } else if (!checked) {
                RemoteViewsHelper.setBackgroundColor(layout, checkedOffColor, message.color);
            }
        } else {
            RemoteViewsHelper.setVisible(layout, ViewIds.color_mark, false);
            if (!checked && !accountColored)
                RemoteViewsHelper.setBackgroundColor(layout, checkedOffColor, state.checkBoxColor);
        }
    }

    /**
     * Each indicator view is shown or hidden by the one message flag paired with it below.
     */
    private void bindIndicators(RemoteViews layout, EmailMessageInfo message) {
        RemoteViewsHelper.setVisible(layout, ViewIds.flag, message.isFlagged);

        RemoteViewsHelper.setVisible(layout, ViewIds.paper_clip, message.isNew);
        RemoteViewsHelper.setVisible(layout, ViewIds.spam_indicator, message.isStarred);
        RemoteViewsHelper.setVisible(layout, ViewIds.answered, message.isReplied);

        // sortOrder 2 hides the importance icon; 3 shows the low drawable, and any other value,
        // e.g. 1, shows the high one.
        if (RemoteViewsHelper.setVisible(layout, ViewIds.importance, message.sortOrder != 2)) {
            int importanceId = message.sortOrder == 3 ? DrawableIds.importance_low : DrawableIds.importance_high;
            layout.setImageViewResource(ViewIds.importance, importanceId);
        }
    }

    private void log(String format, Object... args) {
        // The caller's format is expanded first, then tagged with the widget id, e.g. "onCreate
        // (widgetId: 5)".
        Track.me("WidgetListFactory", "%s (widgetId: %d)", String.format(format, args), widgetId);
    }

    private void loadData() {
        // Runs from the constructor and from onDataSetChanged.
        rowState = dataProvider.getMessageListState();
        theme = WidgetThemeColors.getInstance();
    }
}
