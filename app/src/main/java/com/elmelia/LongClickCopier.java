/*
 * Shows its text as a toast on long press and returns true so the long click counts as handled.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.utils.Toasts;

class LongClickCopier implements View.OnLongClickListener {
	private final String text;

	LongClickCopier(String text) {
		this.text = text;
	}

	@Override
	public boolean onLongClick(View view) {
		Toasts.show(text);
		return true;
	}
}
