/*
 * Supplies a two-entry delete menu, on device only or on device and server, whatever uids are
 * checked. Both entries pass icon 0, so the adapter hides the icon slot. The base class's checked
 * state maps to the presenter's check-all flag.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.WidgetAction;

import java.util.List;

public class WidgetListOverflowDeleteActivity extends BaseOverflowActivity {

	private MenuItem2 deleteLocalItem() {
		MenuItem2 item = createItem(0, R.string.delete_on_device, WidgetAction.deleteLoc);
		return item;
	}

	private MenuItem2 deleteBothItem() {
		MenuItem2 item = createItem(0, R.string.delete_on_device_and_server, WidgetAction.deleteLocServ);
		return item;
	}

	@Override
	protected List<MenuItem2> createItems(List<String> uids) {
		List<MenuItem2> items = CommonHelpers.newArrayList();
		items.add(deleteLocalItem());
		items.add(deleteBothItem());
		return items;
	}

	@Override
	protected void setItemsChecked(ListWidgetPresenter list, boolean checked) {
		list.setCheckedAll(checked);
	}

	@Override
	protected boolean isItemChecked(ListWidgetPresenter list) {
		return list.isCheckedAll();
	}
}
