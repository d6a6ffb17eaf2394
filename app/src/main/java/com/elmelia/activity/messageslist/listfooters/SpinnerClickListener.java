/*
 * Click handler for the page-size label that opens the count popup anchored to the clicked view.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.view.View;

class SpinnerClickListener implements View.OnClickListener {

	final LoadMoreFooter footer;

	SpinnerClickListener(LoadMoreFooter footer) {

		this.footer = footer;
	}

	@Override
	public void onClick(View v) {
		footer.showCountMenu(v);
	}
}
