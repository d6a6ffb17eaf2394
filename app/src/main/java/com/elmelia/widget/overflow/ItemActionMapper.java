/*
 * Maps a popup ToolbarItem back to its WidgetAction by reading the action index stored in the
 * item's id.
 */
package com.elmelia.widget.overflow;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.elmelia.Converter;
import com.elmelia.widget.model.WidgetAction;

class ItemActionMapper implements Converter<ToolbarItem, WidgetAction> {

	final OverflowAdapter adapter;

	ItemActionMapper(OverflowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public WidgetAction convert(ToolbarItem item) {
		return WidgetAction.fromIndex(item.id);
	}
}
