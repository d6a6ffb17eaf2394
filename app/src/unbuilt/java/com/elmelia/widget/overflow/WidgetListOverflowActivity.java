/*
 * Supplies the list widget's overflow menu. With no checked uids it offers select-all and refresh.
 * Otherwise it offers message actions, each included only when the widget API allows it for the
 * list's account. The base class's checked state is mapped onto the presenter's busy flag, so
 * opening the menu marks the list busy and closing it clears the flag.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;

import java.util.List;

public class WidgetListOverflowActivity extends BaseOverflowActivity {

	private List<MenuItem2> buildOverflowItems() {
		List<MenuItem2> items = CommonHelpers.newArrayList();

		if (isActionAllowed(WidgetAction.markAsUnread)) {
			items.add(markUnreadItem());
		}

		if (isActionAllowed(WidgetAction.setFlag)) {
			items.add(setFlagItem());
		}

		if (isActionAllowed(WidgetAction.clearFlag)) {
			items.add(clearFlagItem());
		}

		// Spam and move are added only when the presenter reports no account set; the other
		// actions depend on the policy check alone.
		boolean isAccountSelected = !getCurrentList().isAccountSet();

		if (isAccountSelected && isActionAllowed(WidgetAction.spam)) {
			items.add(spamItem());
		}

		if (isActionAllowed(WidgetAction.notSpam)) {
			items.add(notSpamItem());
		}

		if (isAccountSelected && isActionAllowed(WidgetAction.move)) {
			items.add(moveItem());
		}

		return items;
	}

	private List<MenuItem2> buildSelectionItems() {
		List<MenuItem2> items = CommonHelpers.newArrayList();
		items.add(selectAllItem());
		items.add(refreshItem());

		return items;
	}

	private MenuItem2 setFlagItem() {
		MenuItem2 item = createItem(getWidgetSettings().setFlagIcon, R.string.set_flag, WidgetAction.setFlag);
		return item;
	}

	private MenuItem2 clearFlagItem() {
		MenuItem2 item = createItem(getWidgetSettings().clearFlagIcon, R.string.clear_flag, WidgetAction.clearFlag);
		return item;
	}

	private MenuItem2 spamItem() {
		MenuItem2 item = createItem(getWidgetSettings().spamIcon, R.string.spam, WidgetAction.spam);
		return item;
	}

	private MenuItem2 notSpamItem() {
		// Icon 0 leaves this row without an image. If other rows have icons, the adapter keeps an
		// empty slot here so the title stays aligned.
		MenuItem2 item = createItem(0, R.string.not_spam, WidgetAction.notSpam);
		return item;
	}

	private MenuItem2 moveItem() {
		MenuItem2 item = createItem(getWidgetSettings().moveIcon, R.string.move, WidgetAction.move);
		return item;
	}

	private MenuItem2 markUnreadItem() {
		MenuItem2 item = createItem(getWidgetSettings().markUnreadIcon, R.string.mark_as_unread,
				WidgetAction.markAsUnread);
		return item;
	}

	private MenuItem2 selectAllItem() {
		MenuItem2 item = createItem(R.drawable.set_a_select_all, R.string.select_all_checkboxes, WidgetAction.selectAll);
		return item;
	}

	private MenuItem2 refreshItem() {
		MenuItem2 item = createItem(R.drawable.ic_action_refresh, R.string.refresh_mail, WidgetAction.refresh);
		return item;
	}

	@Override
	protected List<MenuItem2> createItems(List<String> uids) {
		// A list with zero uids gives the two selection items; one or more uids give the filtered
		// action items.
		return uids.isEmpty() ? buildSelectionItems() : buildOverflowItems();
	}

	@Override
	protected void setItemsChecked(ListWidgetPresenter list, boolean checked) {
		list.setBusy(checked);
	}
	
	@Override
	protected boolean isItemChecked(ListWidgetPresenter list) {
		return list.isBusy();
	}
}
