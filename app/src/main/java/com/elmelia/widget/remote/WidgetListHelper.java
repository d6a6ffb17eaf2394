package com.elmelia.widget.remote;

import static com.jalnetor.commons.utils.CommonHelpers.findFirstByProperty;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Mapper;
import com.elmelia.widget.WidgetMessage;
import com.elmelia.widget.list.WidgetListProviderV14;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.overflow.ToolbarOverflowAdapter;

import java.util.Collections;
import java.util.List;

public class WidgetListHelper {
    private static Mapper<WidgetMessage, String> keyExtractor;

    /**
     * Measures each item at the exact width with unbounded height and adds one divider per item,
     * not per gap: 3 items of 40 with divider 1 give 123. The container only serves as the parent
     * passed to getView.
     */
    public static int measureListHeight(Context context, int width, ListAdapter adapter, int deviderHeight) {
        FrameLayout container = new FrameLayout(context);

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int listHeight = 0;
        View mView = null;
        int type = 0;

        int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            int nextType = adapter.getItemViewType(i);
            // A view is reused as convertView only while the item type stays the same. mView
            // starts null, so the first item always gets a fresh view.
            if (type != nextType) {
                // recycled view is of a different type
                mView = null;
                type = nextType;
            }

            mView = adapter.getView(i, mView, container);
            mView.measure(widthSpec, heightSpec);

            listHeight += mView.getMeasuredHeight();
        }
        listHeight += adapter.getCount() * deviderHeight;

        return listHeight;

    }

    /**
     * Returns the widest item measured without constraints, or 0 for an empty adapter.
     */
    public static int measureOverflowWidth(Context context, ToolbarOverflowAdapter adapter) {
        FrameLayout container = new FrameLayout(context);

        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int menuWidth = 0;
        View mView = null;
        int type = 0;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int nextType = adapter.getItemViewType(i);
            if (type != nextType) {
                // recycled view is of a different type
                mView = null;
                type = nextType;
            }

            mView = adapter.getView(i, mView, container);
            mView.measure(widthSpec, heightSpec);

            menuWidth = Math.max(menuWidth, mView.getMeasuredWidth());
        }

        return menuWidth;

    }

    /**
     * Returns the change in unread count, not a total. Deleting two unread messages and one read
     * message gives -2, and null or empty lists give 0. Actions not listed leave messages
     * untouched.
     */
    public static int applyAction(List<WidgetMessage> messages, List<String> selectedIds, WidgetAction action) {
        int unreadCount = 0;
        if (!isNullOrEmptyList(messages) && !isNullOrEmptyList(selectedIds)) {
            // Walks backwards so removing index i does not shift messages not yet visited.
            for (int i = messages.size() - 1; i > -1; i--) {
                WidgetMessage message = messages.get(i);
                boolean selected = selectedIds.contains(message.messageId);
                if (selected) {
                    if (action == WidgetAction.setFlag) {
                        message.isStarred = true;
                    } else if (action == WidgetAction.clearFlag) {
                        message.isStarred = false;
                    } else if (action == WidgetAction.notSpam) {
                        message.isFlagged = false;
                    } else if (action == WidgetAction.deleteLoc || action == WidgetAction.deleteLocServ || action == WidgetAction.deleteBasedOnPreferences) {
                        if (message.isUnread)
                            unreadCount--;
                        messages.remove(i);
                    } else if (action == WidgetAction.markAsRead) {
                        if (message.isUnread)
                            unreadCount--;
                        message.isUnread = false;
                    } else if (action == WidgetAction.markAsUnread) {
                        if (!message.isUnread)
                            unreadCount++;
                        message.isUnread = true;
                    }
                }

            }
        }
        return unreadCount;
    }

    private static Mapper<WidgetMessage, String> getKeyFunction() {
        // Built once and reused for every lookup.
        if (keyExtractor == null) {
            keyExtractor = new Mapper<WidgetMessage, String>() {
                @Override
                public String get(WidgetMessage o) {
                    return o.messageId;
                }
            };
        }
        return keyExtractor;
    }

    public static String getMessageIdExtra(Intent intent) {
        return intent == null ? null : intent.getStringExtra(WidgetListProviderV14.EXTRA_MESSAGE_ID);
    }

    /**
     * Returns the id of the first message whose id equals the argument, or null. The item dump
     * runs only when tracing is enabled.
     */
    public static String findMessageId(List<WidgetMessage> messages, String id) {
        if (Track.isEnabled("WidgetView")) {
            Track.me("WidgetView", "getWidgetMessageId. messages: %d. id: %s", sizeOf(messages), id);
            if (CommonHelpers.isNotEmptyList(messages)) {
                for (WidgetMessage message : messages) {
                    Track.me("WidgetView", " %s", message);
                }
            }
        }

        WidgetMessage message = findFirstByProperty(messages, id, getKeyFunction());
        return message == null ? null : message.messageId;
    }

    /**
     * Null or empty input yields an immutable empty list. toMessageIds instead always returns a
     * new list.
     */
    public static List<String> getMessageIds(List<WidgetMessage> messages) {
        return isNullOrEmptyList(messages) ? Collections.<String> emptyList() : mapToList(messages, getKeyFunction());
    }

    public static void refreshRelatedWidgets(ListWidgetPresenter sender, WidgetAction action) {
        // These actions are never passed on to other widgets.
        if (action == WidgetAction.compose || action == WidgetAction.spam || action == WidgetAction.move || action == WidgetAction.refresh)
            return;

        List<String> selectedIds = newArrayList(sender.getCheckedItems());
        if (isNullOrEmptyList(selectedIds))
            return;

        List<ListWidgetPresenter> listViews = WidgetRegistry.getWidgetViews(WidgetType.list);

        // The sender is skipped. Another list widget gets the action and a reload only when it
        // shows at least one selected message.
        for (ListWidgetPresenter widget : listViews) {
            if (widget == sender)
                continue;

            if (containsAny(selectedIds, widget.getMessages())) {
            	Track.me("WidgetList", "Relative widget to update: %s", widget);
            	widget.applyAction(action, selectedIds, true);
                widget.reloadList();
            }
        }
    }

    private static boolean containsAny(List<String> list, List<WidgetMessage> messages) {
        // Null or empty messages never match.
        if (!isNotEmptyList(messages))
            return false;
        
        for (WidgetMessage message : messages) {
            if (list.contains(message.messageId)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> toMessageIds(List<WidgetMessage> messages) {
        List<String> result = newArrayList();
        if (!isNullOrEmptyList(messages)) {
            for (WidgetMessage message : messages) {
                result.add(message.messageId);
            }
        }
        return result;
    }

}
