/*
 * Static helpers for the widget message lists. refreshRelatedWidgets carries an action taken in
 * one list widget over to the other list widgets showing the same messages. applyAction performs
 * such an action on an in-memory message list and reports the unread-count change. The id helpers
 * pull messageIds out of messages through a shared WidgetKeyExtractor, and two measuring helpers
 * size items by building adapter views inside a temporary FrameLayout.
 */
package com.elmelia.widget.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;
import com.elmelia.widget.EmailMessageInfo;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.list.WidgetListProviderV14;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.overflow.OverflowAdapter;

import java.util.Collections;
import java.util.List;

public class WidgetUtils {

    /**
     * Only actions other than compose, spam, move and refresh are propagated, and only when the
     * current widget has checked items. Each other list widget whose messages share at least one
     * checked id gets the action applied with the third argument true and is then refreshed.
     */
    public static void refreshRelatedWidgets(WidgetListController currentWidget, WidgetAction action) {
        //We don't work with these actions
        if (action == WidgetAction.compose) {
            return;
        }
        if (action == WidgetAction.spam) {
            return;
        }
        if (action == WidgetAction.move) {
            return;
        }
        if (action == WidgetAction.refresh) {
            return;
        }

        List<String> checkedIds = currentWidget.getCheckedItems();
        List<String> idsToCheck = CollectionUtils.toList(checkedIds);
        if (CollectionUtils.isNullOrEmpty(idsToCheck)) {
            return;
        }
        List<WidgetListController> relatedWidgets = WidgetViewManager.getViewList(WidgetType.list);
        for (WidgetListController relatedWidget : relatedWidgets) {
            // Reference comparison skips the widget the action came from.
            if (relatedWidget != currentWidget) {
                if (containsAnyId(idsToCheck, relatedWidget.getMessages())) {
                    Track.me("WidgetList", "Relative widget to update: %s", relatedWidget);
                    relatedWidget.applyAction(action, idsToCheck, true);
                    relatedWidget.refresh();
                }
            }
        }
    }

    /**
     * True as soon as one message's id is in idsToCheck; false for an empty message list.
     */
    private static boolean containsAnyId(List<String> idsToCheck, List<EmailMessageInfo> messages) {
        if (CollectionUtils.isNotEmpty(messages)) {
            for (EmailMessageInfo message : messages) {
                if (idsToCheck.contains(message.messageId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs every message when WidgetView tracing is on, then looks up the message matching id with
     * the shared key extractor and returns its messageId, or null if none matches.
     */
    public static String findMessageId(List<EmailMessageInfo> messages, String id) {
        if (Track.isEnabled("WidgetView")) {
            Track.me("WidgetView", "getWidgetMessageId. messages: %d. id: %s", CollectionUtils.size(messages), id);
            if (CollectionUtils.isNotEmpty(messages)) {
                for (EmailMessageInfo message : messages) {
                    Track.me("WidgetView", " %s", message);
                }
            }
        }
        EmailMessageInfo message = CollectionUtils.find(messages, id, getCache());
        return message == null ? null : message.messageId;
    }

    /**
     * Empty input yields the immutable Collections.emptyList(), so callers must not add to the
     * result in that case.
     */
    public static List<String> getMessageIds(List<EmailMessageInfo> messages) {
        if (CollectionUtils.isNullOrEmpty(messages)) {
            return Collections.emptyList();
        }
        return CollectionUtils.map(messages, getCache());
    }

    /**
     * One extractor, created on first use and shared by findMessageId and getMessageIds.
     */
    private static Converter<EmailMessageInfo, String> widgetCache;

    private static Converter<EmailMessageInfo, String> getCache() {
        if (widgetCache == null) {
            widgetCache = new WidgetKeyExtractor();
        }
        return widgetCache;
    }

    /**
     * Returns the widest item: each view is measured with no width or height limit and the largest
     * measured width is kept; an empty adapter gives 0.
     */
    public static int measureAdapterWidth(Context context, OverflowAdapter adapter) {
        int maxItemWidth = 0;
        FrameLayout parent = new FrameLayout(context);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        View child = null;
        int previousType = 0;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            // A view is reused as convertView only for consecutive items of the same view type; on
            // a type change it is dropped so the adapter builds a view of the right kind.
            if (type != previousType) {
                child = null;
                previousType = type;
            }
            child = adapter.getView(i, child, parent);

            child.measure(childWidthSpec, childHeightSpec);
            maxItemWidth = Math.max(maxItemWidth, child.getMeasuredWidth());
        }
        return maxItemWidth;
    }

    /**
     * Sums item heights at the fixed width maxWidth, then adds the padding once per item. Example:
     * heights 40, 40 and 50 with padding 8 give 130 + 3 × 8 = 154.
     */
    public static int measureAdapterHeight(Context context, int maxWidth, ListAdapter adapter, int calculatedPaddingBetweenItems) {
        int maxItemsHeight = 0;
        FrameLayout parent = new FrameLayout(context);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        View child = null;
        int previousType = 0;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            if (type != previousType) {
                child = null;
                previousType = type;
            }
            child = adapter.getView(i, child, parent);

            child.measure(childWidthSpec, childHeightSpec);
            maxItemsHeight += child.getMeasuredHeight();
        }

        return maxItemsHeight + (adapter.getCount() * calculatedPaddingBetweenItems);
    }

    /**
     * Null intent gives null; otherwise returns the string stored under
     * WidgetListProviderV14.extraMessageId, which is null if absent.
     */
    public static String getWidgetIdExtra(Intent intent) {
        return intent == null ? null : intent.getStringExtra(WidgetListProviderV14.extraMessageId);
    }

    /**
     * Applies action in place to messages whose id is in messageIds and returns the resulting
     * change in unread count; null or empty input returns 0. Example: three matching messages, two
     * unread, give -2 with markAsRead, while markAsUnread on the same three gives +1.
     */
    public static int applyAction(List<EmailMessageInfo> messageItems, List<String> messageIds, WidgetAction action) {
        int newUnreadCount = 0;
        if (!CollectionUtils.isNullOrEmpty(messageItems) && !CollectionUtils.isNullOrEmpty(messageIds)) {
            // Walks from the end so removing index i for a delete does not shift the items still
            // to be visited.
            int i = messageItems.size() - 1;
            while (i > -1) {
                EmailMessageInfo message = messageItems.get(i);
                if (messageIds.contains(message.messageId)) {
                    if (action == WidgetAction.setFlag) {
                        message.isFlagged = true;
                    } else if (action == WidgetAction.clearFlag) {
                        message.isFlagged = false;
                    } else if (action == WidgetAction.notSpam) {
                        // notSpam clears isStarred; actions without a branch here leave matching
                        // messages untouched.
                        message.isStarred = false;
                    } else if (action == WidgetAction.deleteLoc
                            || action == WidgetAction.deleteLocServ
                            || action == WidgetAction.deleteBasedOnPreferences) {
                        if (message.unread) {
                            newUnreadCount--;
                        }
                        messageItems.remove(i);
                    } else if (action == WidgetAction.markAsRead) {
                        if (message.unread) {
                            newUnreadCount--;
                        }
                        message.unread = false;
                    } else if (action == WidgetAction.markAsUnread) {
                        if (!message.unread) {
                            newUnreadCount++;
                        }
                        message.unread = true;
                    }
                }
                i--;
            }
        }
        return newUnreadCount;
    }

    /**
     * Loop equivalent of getMessageIds, but it always returns the list from
     * CollectionUtils.newList, including for null or empty input.
     */
    public static List<String> extractIds(List<EmailMessageInfo> messageItems) {
        List<String> inboxUids = CollectionUtils.newList();

        if (CollectionUtils.isNullOrEmpty(messageItems)) {
            return inboxUids;
        }

        for (EmailMessageInfo message : messageItems) {
            inboxUids.add(message.messageId);
        }

        return inboxUids;
    }
}
