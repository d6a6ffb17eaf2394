/*
 * Click handler for the footer row's clickable area that reads the saved page size and passes it
 * to the host's CountListener.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.view.View;

import com.elmelia.activity.messageslist.callbacks.CountListener;

class LoadMoreClickListener implements View.OnClickListener {

	final LoadMoreFooter footer;

	LoadMoreClickListener(LoadMoreFooter footer) {

		this.footer = footer;
	}

	@Override
	public void onClick(View v) {
		footer.host.getListener(CountListener.class).onCount(footer.getLoadMoreCount());
	}
}
