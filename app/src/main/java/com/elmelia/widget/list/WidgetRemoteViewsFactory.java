/*
 * Supplies the rows of a list widget's collection view: one row per message, followed by one extra
 * "more" row. The constructor finds the widget's ListWidgetPresenter by the id in the launching
 * intent and loads the theme. Each onDataSetChanged pulls the messages and checked ids from that
 * presenter and reloads the theme, and message rows are built from those stored lists. getViewAt
 * chooses the message builder or the more-row builder by position. The message builder passes one
 * row through several helpers, each styling one part of it.
 */
package com.elmelia.widget.list;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.widget.WidgetMessage;
import com.elmelia.widget.api.WidgetApi;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.remote.RemoteViewHelper;
import com.elmelia.widget.remote.WidgetTheme;
import com.elmelia.widget.remote.WidgetViewManager;
import com.elmelia.widget.view.BaseWidget;

import java.util.List;

public class WidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private final WidgetApi messageSource;
	/**
	 * Read from EXTRA_APPWIDGET_ID with 0 as the default, and appended to every log line.
	 */
	private final int widgetId;
	private final Context context;
	/**
	 * Presenter registered for this widget id; when it is null, getViewAt returns null for every
	 * position.
	 */
	private final ListWidgetPresenter listModel;

	/**
	 * Copied from the presenter on each onDataSetChanged; both lists stay null until the first
	 * call.
	 */
	private List<WidgetMessage> items;
	private List<String> checkedIds;
	/**
	 * Reloaded by loadDependencies in the constructor and on every data change, so style changes
	 * show on the next refresh.
	 */
	private MessagesListTheme messageListStyle;
	private WidgetTheme widgetPrefs;

	public WidgetRemoteViewsFactory(Context context, Intent intent) {
		this.context = context;
		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

		log("ctor()");

		// The lookup is by widget type and id, and whatever is registered must be a
		// ListWidgetPresenter or the cast below throws ClassCastException.
		BaseWidget baseWidget = WidgetViewManager.findWidgetViewById(WidgetType.list, widgetId);
		listModel = (ListWidgetPresenter) baseWidget;

		// A missing presenter is only logged here; the null checks in getViewAt and
		// onDataSetChanged keep the factory from using it.
		if (widgetId == -1 || listModel == null) {
			log("bad news!");
		}

		messageSource = ServiceLocator.getService(WidgetApi.class);

		loadDependencies();
	}

	/**
	 * Builds the trailing row: a click opens the intent the widget service returns for the default
	 * name, and the background, text and divider colors come from WidgetTheme.
	 */
	private RemoteViews buildMoreView() {
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_more_messages);

		Intent confg = listModel.getWidgetService().getIntentForMessage(listModel.getDefaultName());
		RemoteViewHelper.setClickIntent(row, R.id.widget_list_more_group, null, confg, widgetId);

		int background = widgetPrefs.getMoreBackground();
		RemoteViewHelper.setBackgroundResource(row, R.id.widget_list_more_group, background);
		row.setTextColor(R.id.widget_list_more, widgetPrefs.getMoreTextColor());
		int divider = widgetPrefs.getDividerColor();
		RemoteViewHelper.setBackgroundColor(row, R.id.widget_list_more_divider, divider);

		return row;
	}

	/**
	 * Only boldness is set here; the spam indicator and the conversation counter take the
	 * subject's flag so they match it.
	 */
	private void bindSummary(RemoteViews row, MessagesListTheme.ListStyle style) {
		RemoteViewHelper.setBoldText(row, R.id.sender, style.senderBold);
		RemoteViewHelper.setBoldText(row, R.id.time, style.timeBold);
		RemoteViewHelper.setBoldText(row, R.id.subject, style.subjectBold);
		RemoteViewHelper.setBoldText(row, R.id.spam_indicator, style.subjectBold);
		RemoteViewHelper.setBoldText(row, R.id.conversation_counter, style.subjectBold);
	}

	/**
	 * Shows the checkbox group on the side the style picks and hides the other side, then lets the
	 * visible check zone carry the message id under EXTRA_CHECKBOX_CLICK; the checked or unchecked
	 * image follows whether checkedIds contains the id.
	 */
	private void applyCheckState(RemoteViews row, int position, MessagesListTheme.ListStyle style, WidgetMessage message) {
		String messageId = message.messageId;
		boolean itemSelected = checkedIds.contains(messageId);

		// Checkboxes go on one edge of the row, the edge marker on the other.
		RemoteViewHelper.setVisible(row, R.id.edge_left_check, !style.checkboxesOnLeft);
		RemoteViewHelper.setVisible(row, R.id.edge_right_check, style.checkboxesOnLeft);

		// Each id below belongs to the active side: with checkboxesOnLeft true these are the
		// left-side views, otherwise the right-side ones.
		int safePositionOrientationGroupId;
		int otherGroupOrientationId;
		int itemSelectedCheckGroupId;
		int otherColorCheckBackground;
		int itemUnselectedCheckGroupId;
		if (style.checkboxesOnLeft) {
			safePositionOrientationGroupId = R.id.checkboxes_left;
			otherGroupOrientationId = R.id.checkboxes_right;
			itemSelectedCheckGroupId = R.id.check_left_on;
			otherColorCheckBackground = R.id.check_left_off_color;
			itemUnselectedCheckGroupId = R.id.check_left_off_old;
		} else {
			safePositionOrientationGroupId = R.id.checkboxes_right;
			otherGroupOrientationId = R.id.checkboxes_left;
			itemSelectedCheckGroupId = R.id.check_right_on;
			otherColorCheckBackground = R.id.check_right_off_color;
			itemUnselectedCheckGroupId = R.id.check_right_off_old;
		}

		RemoteViewHelper.setVisible(row, safePositionOrientationGroupId, true);
		RemoteViewHelper.setVisible(row, otherGroupOrientationId, false);
		RemoteViewHelper.setFillInExtra(row, style.checkboxesOnLeft ? R.id.check_zone_left : R.id.check_zone_right,
				WidgetListProviderV14.EXTRA_CHECKBOX_CLICK, messageId);

		// When the checked image is shown the unchecked image is hidden, and otherwise the
		// unchecked image shows; the off-color background is hidden in both branches.
		boolean checkedEnabled = RemoteViewHelper.setVisible(row, itemSelectedCheckGroupId, itemSelected);

		if (checkedEnabled) {
			RemoteViewHelper.setVisible(row, itemUnselectedCheckGroupId, false);
			RemoteViewHelper.setVisible(row, otherColorCheckBackground, false);
		} else {
			RemoteViewHelper.setVisible(row, itemUnselectedCheckGroupId, true);
			RemoteViewHelper.setVisible(row, otherColorCheckBackground, false);
		}

		// With an account set, the message color goes on the color mark when setVisible returns
		// true for it; otherwise an unchecked row carries the color on the off-color background.
		if (listModel.isAccountSet()) {
			if (RemoteViewHelper.setVisible(row, R.id.color_mark, true)) {
				RemoteViewHelper.setBackgroundColor(row, R.id.color_mark, message.color);
			} else if (!itemSelected) {
				RemoteViewHelper.setBackgroundColor(row, otherColorCheckBackground, message.color);
			}
		} else {
			RemoteViewHelper.setVisible(row, R.id.color_mark, false);
			if (!itemSelected && false) {
				RemoteViewHelper.setBackgroundColor(row, otherColorCheckBackground, style.checkOffColor);
			}
		}
	}

	/**
	 * Row 0 never gets a divider and dividerSize 0 hides it on every row; for example position 3
	 * with dividerSize 1 shows it in dividerColor.
	 */
	private void applyDivider(RemoteViews row, MessagesListTheme.ListStyle style, int position) {
		boolean hasDivider = position != 0 && style.dividerSize != 0;

		if (RemoteViewHelper.setVisible(row, R.id.divider, hasDivider)) {
			RemoteViewHelper.setBackgroundColor(row, R.id.divider, style.dividerColor);
		}
	}

	/**
	 * The row background is the unread color only for an unread message with highlightUnread on;
	 * every other row is set to transparent.
	 */
	private void applySubject(RemoteViews row, MessagesListTheme widgetStyle, WidgetMessage message) {
		MessagesListTheme.ListStyle style = widgetStyle.style;
		if (message.isUnread) {
			RemoteViewHelper.setTextColor(row, R.id.subject, widgetStyle.getUnreadSubjectColor());
		} else {
			RemoteViewHelper.setTextColor(row, R.id.subject, style.subjectColor);
		}
		if (style.highlightUnread && message.isUnread) {
			RemoteViewHelper.setBackgroundColor(row, R.id.widget_list_row, style.unreadBackgroundColor);
		} else {
			RemoteViewHelper.setBackgroundColor(row, R.id.widget_list_row, Color.TRANSPARENT);
		}
	}

	private void applyFlags(RemoteViews row, WidgetMessage message) {
		RemoteViewHelper.setVisible(row, R.id.flag, message.isStarred);
		RemoteViewHelper.setVisible(row, R.id.paper_clip, message.isDeleted);
		RemoteViewHelper.setVisible(row, R.id.spam_indicator, message.isFlagged);
		RemoteViewHelper.setVisible(row, R.id.answered, message.isDraft);

		// A position of 2 hides the importance icon; 3 shows the low icon and any other value the
		// high icon, so 1 shows importance_high.
		boolean hasImportance = message.position != 2;
		if (RemoteViewHelper.setVisible(row, R.id.importance, hasImportance)) {
			int id = message.position == 3 ? R.drawable.importance_low : R.drawable.importance_high;
			row.setImageViewResource(R.id.importance, id);
		}
	}

	/**
	 * String.format runs first and Track.me then adds the id, so log("onCreate") for widget 7
	 * records "onCreate (widgetId: 7)".
	 */
	private void log(String sFormat, Object... args) {
		Track.me("WidgetListFactory", "%s (widgetId: %d)", String.format(sFormat, args), widgetId);
	}

	/**
	 * Positions 0 to size-1 are messages; the position equal to the size is the more row.
	 */
	private boolean hasItem(final int position) {
		return position < CommonHelpers.sizeOf(items);
	}

	private RemoteViews buildItemView(final int position) {
		WidgetMessage message = items.get(position);

		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_messages_list_item_v2);

		MessagesListTheme.ListStyle s = messageListStyle.style;
		bindSummary(row, s);

		// For unread messages boldMode 1 bolds the subject, 3 the sender and 2 both; other modes
		// and read messages are not bolded here.
		RemoteViewHelper.setTextOrBold(row, R.id.subject, //
				message.subject, //
				message.isUnread && (s.boldMode == 1 || s.boldMode == 2));
		RemoteViewHelper.setTextOrBold(row, R.id.sender, //
				message.from, //
				message.isUnread && (s.boldMode == 2 || s.boldMode == 3));
		row.setTextColor(R.id.sender, s.headerColor);
		row.setTextViewText(R.id.time, message.getFormattedDate());
		row.setTextColor(R.id.time, s.headerColor);

		// sortOrder is shown as the conversation count: 5 displays "(5)", while 0 or less hides
		// the counter.
		boolean hasCounter = message.sortOrder > 0;
		if (RemoteViewHelper.setVisible(row, R.id.conversation_counter, hasCounter)) {
			row.setTextViewText(R.id.conversation_counter, "(" + message.sortOrder + ")");
			row.setTextColor(R.id.conversation_counter, s.counterColor);
		}

		applyFlags(row, message);

		// These views exist in the row layout but are always hidden in this widget.
		RemoteViewHelper.setVisible(row, R.id.snippet, false);
		RemoteViewHelper.setVisible(row, R.id.deliver_status, false);
		RemoteViewHelper.setVisible(row, R.id.error_button_left, false);
		RemoteViewHelper.setVisible(row, R.id.error_button_right, false);


		// A click on the row carries the message id under EXTRA_ITEM_CLICK.
		RemoteViewHelper.setFillInExtra(row, R.id.widget_list_row, WidgetListProviderV14.EXTRA_ITEM_CLICK,
				message.messageId);

		applyCheckState(row, position, s, message);
		applyDivider(row, s, position);
		applySubject(row, messageListStyle, message);
		return row;
	}

	private void loadDependencies() {
		messageListStyle = messageSource.getMessagesList();
		widgetPrefs = WidgetTheme.getInstance();
	}

	@Override
	public int getCount() {
		// With 3 messages the count is 4: positions 0 to 2 are messages and position 3 is the more
		// row.
		return CommonHelpers.sizeOf(items) + 1;// plus "more"
	}

	@Override
	public long getItemId(int position) {
		// Message rows use their position as id and the more row gets -1; hasStableIds is false,
		// so the host does not rely on these ids across refreshes.
		return !hasItem(position) ? -1 : (long) position;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null leaves the loading row to the host's default.
		return null;
	}

	@Override
	public RemoteViews getViewAt(final int position) {
		if (listModel == null) {
			return null;
		}
		return hasItem(position) ? buildItemView(position) : buildMoreView();
	}

	@Override
	public int getViewTypeCount() {
		// Message rows and the more row each use their own layout.
		return 2;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public void onCreate() {
		log("onCreate");
	}

	@Override
	public void onDataSetChanged() {
		log("onDataSetChanged");
		// With no presenter both lists become null; the theme is reloaded afterwards so the next
		// getViewAt calls use current data and style.
		items = listModel == null ? null : listModel.getMessages();
		checkedIds = listModel == null ? null : listModel.getCheckedItems();
		loadDependencies();
	}

	@Override
	public void onDestroy() {
		log("onDestroy");
	}
}
