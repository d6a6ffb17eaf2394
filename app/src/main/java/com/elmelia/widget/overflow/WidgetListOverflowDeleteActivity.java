/*
 * Overflow menu offering deletion either on the device only or on both device and server, using
 * the list's loading flag as its toggled state.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.StringIds;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.model.WidgetAction;

import java.util.List;

public class WidgetListOverflowDeleteActivity extends BaseOverflowActivity {

	@Override
	protected boolean isSelected(WidgetListController listController) {
		return listController.isLoading();
	}

	@Override
	protected void setSelected(WidgetListController listController, boolean isSelected) {
		listController.setLoading(isSelected);
	}

	@Override
	protected List<ToolbarItem> buildItems(List<String> items) {
		// Both rows are built regardless of the checked items, and both pass icon 0, so the
		// adapter hides the icon column entirely.
		List<ToolbarItem> toolbarItems = CollectionUtils.newArrayList();

		toolbarItems.add(deleteLocalItem());
		toolbarItems.add(deleteLocalAndServerItem());
		return toolbarItems;
	}

	private ToolbarItem deleteLocalItem() {
		return createItem(0, StringIds.delete_on_device, WidgetAction.deleteLoc);
	}

	private ToolbarItem deleteLocalAndServerItem() {
		return createItem(0, StringIds.delete_on_device_and_server, WidgetAction.deleteLocServ);
	}

}
