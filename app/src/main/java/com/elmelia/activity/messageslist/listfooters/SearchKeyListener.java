/*
 * Key listener on the search box. Enter on key-down submits the search and consumes the event;
 * key-up and all other keys pass through, so one press submits once.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
	SearchKeyListener(SearchHeader header) {
		this.header = header;
	}

	final SearchHeader header;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			header.submitFromKeyboard();
			return true;
		} else {
			return false;
		}
	}
}
