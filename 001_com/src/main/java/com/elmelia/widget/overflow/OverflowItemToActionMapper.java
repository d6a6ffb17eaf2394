package com.elmelia.widget.overflow;

import com.jalnetor.commons.menu.MenuItem2;
import com.elmelia.Converter;
import com.elmelia.widget.model.WidgetAction;

/**
 * Turns a menu item back into its action, using the key that createItem stored with toKey.
 */
class OverflowItemToActionMapper implements Converter<MenuItem2, WidgetAction> {
	final OverflowAdapter adapter;

	OverflowItemToActionMapper(OverflowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public WidgetAction convert(MenuItem2 v) {
		WidgetAction action = WidgetAction.fromKey(v.key);
		return action;
	}
}
