/*
 * Forwards an item click in an adapter view to its FontSizeDialog by calling selectItem with the
 * clicked position; the view and id are ignored.
 */
package com.jalnetor.editor;

import android.view.View;
import android.widget.AdapterView;

class FontSizeItemClickListener implements AdapterView.OnItemClickListener {
	final FontSizeDialog dialog;

	FontSizeItemClickListener(FontSizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.selectItem(position);
	}
}
