/*
 * Click handler that asks the header to clear its search box; the header does nothing when the box
 * is already empty.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final SearchHeader header;

	ClearSearchClickListener(SearchHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		header.clearSearchText();
	}
}
