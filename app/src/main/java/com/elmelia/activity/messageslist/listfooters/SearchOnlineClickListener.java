/*
 * Click handler for the online search button that opens a new search screen through the header.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.view.View;

class SearchOnlineClickListener implements View.OnClickListener {
	final SearchHeader header;

	SearchOnlineClickListener(SearchHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		header.onSearchPressed();
	}
}
