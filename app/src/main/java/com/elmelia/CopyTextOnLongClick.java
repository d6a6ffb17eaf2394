/*
 * Long-click listener that writes its text to the debug log and returns true, which consumes the
 * long click.
 */
package com.elmelia;

import android.view.View;

import com.jalnetor.commons.utils.DebugLog;

class CopyTextOnLongClick implements View.OnLongClickListener {

	private final String text;

	CopyTextOnLongClick(String text) {
		this.text = text;
	}

	@Override
	public boolean onLongClick(View view) {
		DebugLog.log(text);
		return true;
	}
}
