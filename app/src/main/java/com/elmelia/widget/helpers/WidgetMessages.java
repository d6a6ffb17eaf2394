/*
 * Supports list widgets that share messages. An action taken in one list widget is replayed on
 * other list widgets holding any of the same message ids. Flag, spam, read and delete changes are
 * applied to a message list while the change in unread count is tracked. The file also extracts
 * ids and measures adapter item views offscreen to size menus and lists. The id converter is
 * created on first use and shared across calls.
 */
package com.elmelia.widget.helpers;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;
import com.elmelia.widget.MessageItem;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.list.WidgetListProviderV14;
import com.elmelia.widget.list.listwidget.WidgetListView;
import com.elmelia.widget.overflow.OverflowAdapter;

import java.util.Collections;
import java.util.List;

public class WidgetMessages {
	private static Converter<MessageItem, String> messageIdConverter;

	public static void notifyRelatedWidgets(WidgetListView updateWidget, WidgetAction action) {
		// These actions are never replayed on other widgets.
		if (action == WidgetAction.compose || action == WidgetAction.spam || action == WidgetAction.move
				|| action == WidgetAction.refresh) {
			return;
		}

		// The source widget's checked items are the ids the action was applied to.
		List<String> ids = CollectionUtils.toList(updateWidget.getCheckedItems());
		if (CollectionUtils.isNullOrEmpty(ids)) {
			// no changes
			return;
		}

		List<WidgetListView> listViews = WidgetManager.getWidgetViews(WidgetType.list);
		for (WidgetListView x : listViews) {
			if (x == updateWidget) {
				continue;
			}
			if (hasMatchingMessage(ids, x.getMessages())) {
				Track.me("WidgetList", "Relative widget to update: %s", x);
				// Each other widget holding any of those ids replays the action on them and then
				// redraws its list.
				x.performAction(action, ids, true);
				x.refreshList();
			}
		}
	}

	private static boolean hasMatchingMessage(List<String> ids, List<MessageItem> messages) {
		if (CollectionUtils.isNotEmpty(messages)) {
			for (MessageItem xy : messages) {
				// Linear contains inside the loop, so the cost grows with ids times messages.
				if (ids.contains(xy.id)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getWidgetMessageId(List<MessageItem> messages, final String id) {
		if (Track.isEnabled("WidgetView")) {
			Track.me("WidgetView", "getWidgetMessageId. messages: %d. id: %s", CollectionUtils.size(messages), id);
			if (CollectionUtils.isNotEmpty(messages)) {
				for (MessageItem x : messages) {
					Track.me("WidgetView", " %s", x);
				}
			}
		}
		// Finds the item whose converted id equals id and returns that stored id, or null when no
		// item matches.
		MessageItem item = CollectionUtils.find(messages, id, getMessageIdConverter());
		return item == null ? null : item.id;
	}

	public static List<String> extractMessageIds(List<MessageItem> messages) {
		if (CollectionUtils.isNullOrEmpty(messages)) {
			return Collections.emptyList();
		}

		return CollectionUtils.select(messages, getMessageIdConverter());
	}

	private static Converter<MessageItem, String> getMessageIdConverter() {
		if (messageIdConverter == null) {
			messageIdConverter = new MessageIdConverter();
		}
		return messageIdConverter;
	}

	public static int measureMaxItemWidth(Context context, OverflowAdapter adapter) {
		ViewGroup parent = new FrameLayout(context);

		// An unspecified width lets each item take its natural width.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = adapter.getCount();
		int viewTypeNow = 0;
		View view = null;
		int result = 0;

		for (int i = 0; i < count; i++) {
			int viewType = adapter.getItemViewType(i);
			// viewTypeNow starts at 0, so a first item of type 0 receives a null view anyway and
			// is newly inflated.
			if (viewType != viewTypeNow) {
				// a view of another type can't be reused
				view = null;
			}
			viewTypeNow = viewType;

			view = adapter.getView(i, view, parent);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			// Keeps the widest item seen, e.g. widths 120, 200, 150 give 200.
			result = Math.max(result, view.getMeasuredWidth());
		}

		return result;
	}

	public static int measureListHeight(Context context, int width, ListAdapter adapter, int dividerHeight) {
		ViewGroup parent = new FrameLayout(context);

		// An exact width makes wrapping text grow the measured height as it would on screen.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int totalHeight = 0;
		View view = null;

		int count = adapter.getCount();
		int viewTypeNow = 0;
		for (int i = 0; i < count; i++) {
			int viewType = adapter.getItemViewType(i);
			if (viewType != viewTypeNow) {
				// a view of another type can't be reused
				view = null;
			}
			viewTypeNow = viewType;

			view = adapter.getView(i, view, parent);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			totalHeight += view.getMeasuredHeight();
		}

		// Adds one divider per item, not per gap. Example: three 40 px items with a 1 px divider
		// give 120 + 3 = 123.
		totalHeight += (adapter.getCount() * dividerHeight);
		return totalHeight;
	}

	public static String getExtraMessageId(Intent intent) {
		// A null intent yields null instead of failing.
		return intent == null ? null : intent.getStringExtra(WidgetListProviderV14.messageIdExtra);
	}

	public static int applyFlagChange(List<MessageItem> messages, List<String> messageIds, WidgetAction action) {
		int unreadCountChangeDelta = 0;

		if (CollectionUtils.isNullOrEmpty(messages) || CollectionUtils.isNullOrEmpty(messageIds)) {
			// no messages or no ids to apply the change to
			return unreadCountChangeDelta;
		}

		int count = messages.size();
		// Walks backwards so removing index i does not shift the items still to be visited.
		for (int i = count - 1; i > -1; i--) {
			MessageItem item = messages.get(i);
			if (!messageIds.contains(item.id)) {
				continue;
			}

			if (action == WidgetAction.setFlag) {
				item.flagged = true;
			} else if (action == WidgetAction.clearFlag) {
				item.flagged = false;
			} else if (action == WidgetAction.notSpam) {
				item.spam = false;
			} else if (action == WidgetAction.deleteLoc || action == WidgetAction.deleteLocServ || action == WidgetAction.deleteBasedOnPreferences) {
				// Only unread items lower the count. Example: deleting two unread and one read
				// message returns -2.
				if (item.unread) {
					unreadCountChangeDelta--;
				}
				messages.remove(i);
			} else if (action == WidgetAction.markAsRead) {
				if (item.unread) {
					unreadCountChangeDelta--;
				}
				item.unread = false;
			} else if (action == WidgetAction.markAsUnread) {
				// Only read-to-unread transitions raise the count, so repeating markAsUnread adds
				// nothing.
				if (!item.unread) {
					unreadCountChangeDelta++;
				}
				item.unread = true;
			}
		}

		return unreadCountChangeDelta;
	}

	public static List<String> getIds(List<MessageItem> messages) {
		// Always returns a new list, empty when messages is null or empty.
		List<String> ids = CollectionUtils.newList();
		if (CollectionUtils.isNullOrEmpty(messages)) {
			return ids;
		}
		for (MessageItem m : messages) {
			ids.add(m.id);
		}
		return ids;
	}

}
