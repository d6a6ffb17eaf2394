/*
 * Click listener that passes a fixed toolbar index to an IntCallback, so one callback can serve
 * several buttons.
 */
package com.elmelia;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

	private final IntCallback callback;
	private final int position;

	ToolbarClickListener(IntCallback callback, int position) {
		this.callback = callback;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		callback.call(position);
	}
}
