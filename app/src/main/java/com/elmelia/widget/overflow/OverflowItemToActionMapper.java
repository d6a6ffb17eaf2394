package com.elmelia.widget.overflow;

import com.jalnetor.commons.overflow.MenuItem2;
import com.elmelia.Converter;
import com.elmelia.widget.model.WidgetAction;

/**
 * Turns a menu item back into its action, using the index that createItem stored as its id.
 */
class OverflowItemToActionMapper implements Converter<MenuItem2, WidgetAction> {
	final OverflowAdapter adapter;

	OverflowItemToActionMapper(OverflowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public WidgetAction convert(MenuItem2 v) {
		return WidgetAction.fromIndex(v.id);
	}
}
