/*
 * Overflow menu for a widget message list that uses the list's selection mode as its toggled
 * state. With nothing checked it offers select-all and refresh. With checked items it offers only
 * the message actions that the widget controller allows for the list's account.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DrawableIds;
import com.elmelia.StringIds;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.model.WidgetAction;

import java.util.List;

public class WidgetListOverflowActivity extends BaseOverflowActivity {

	@Override
	protected boolean isSelected(WidgetListController listController) {
		return listController.isSelectionMode();
	}

	@Override
	protected void setSelected(WidgetListController listController, boolean isSelected) {
		listController.setSelectionMode(isSelected);
	}

	@Override
	protected List<ToolbarItem> buildItems(List<String> items) {
		List<ToolbarItem> toolbarItems;
		// items is the checked-item list from loadItems; an empty list means no message is
		// checked.
		if (items.isEmpty()) {
			toolbarItems = buildSelectionItems();
		} else {
			toolbarItems = buildActionItems();
		}

		return toolbarItems;
	}

	private List<ToolbarItem> buildActionItems() {
		List<ToolbarItem> postItems = CollectionUtils.newArrayList();

		// The order of these checks is the order of the rows in the menu.
		if (isActionAvailable(WidgetAction.markAsUnread)) {
			postItems.add(markAsUnreadItem());
		}

		if (isActionAvailable(WidgetAction.setFlag)) {
			postItems.add(setFlagItem());
		}

		if (isActionAvailable(WidgetAction.clearFlag)) {
			postItems.add(clearFlagItem());
		}

		// Spam and move are offered only when the current list reports no account, on top of the
		// controller's check.
		boolean accountSelected = !getCurrentList().hasAccount();

		if (accountSelected && isActionAvailable(WidgetAction.spam)) {
			postItems.add(spamItem());
		}

		if (isActionAvailable(WidgetAction.notSpam)) {
			postItems.add(notSpamItem());
		}

		if (accountSelected && isActionAvailable(WidgetAction.move)) {
			postItems.add(moveItem());
		}

		return postItems;
	}

	private List<ToolbarItem> buildSelectionItems() {
		List<ToolbarItem> toolbarItems = CollectionUtils.newArrayList();

		toolbarItems.add(selectAllItem());
		toolbarItems.add(refreshItem());
		return toolbarItems;
	}

	private ToolbarItem setFlagItem() {
		return createItem(getSettings().setFlagIcon, StringIds.set_flag, WidgetAction.setFlag);
	}

	private ToolbarItem clearFlagItem() {
		return createItem(getSettings().clearFlagIcon, StringIds.clear_flag, WidgetAction.clearFlag);
	}

	private ToolbarItem spamItem() {
		return createItem(getSettings().spamIcon, StringIds.spam, WidgetAction.spam);
	}

	private ToolbarItem notSpamItem() {
		// Icon 0 makes this row's icon invisible, or gone when no other row has an icon.
		return createItem(0, StringIds.not_spam, WidgetAction.notSpam);
	}

	private ToolbarItem moveItem() {
		return createItem(getSettings().moveIcon, StringIds.move, WidgetAction.move);
	}

	private ToolbarItem markAsUnreadItem() {
		return createItem(getSettings().markAsUnreadIcon, StringIds.mark_as_unread, WidgetAction.markAsUnread);
	}

	private ToolbarItem selectAllItem() {
		return createItem(DrawableIds.set_a_select_all, StringIds.select_all_checkboxes, WidgetAction.selectAll);
	}

	private ToolbarItem refreshItem() {
		return createItem(DrawableIds.ic_action_refresh, StringIds.refresh_mail, WidgetAction.refresh);
	}

}
