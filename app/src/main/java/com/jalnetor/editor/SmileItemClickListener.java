/*
 * Forwards the position of each tapped item to the SmileDialog given at construction, through its
 * selectSmile method.
 */
package com.jalnetor.editor;

import android.view.View;
import android.widget.AdapterView;

class SmileItemClickListener implements AdapterView.OnItemClickListener {
	final SmileDialog dialog;

	SmileItemClickListener(SmileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.selectSmile(position);
	}
}
