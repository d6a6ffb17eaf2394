/*
 * Click handler for the status bar's details button; it asks the presenter to open details for the
 * stored error, if it holds one.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class DetailsClickListener implements View.OnClickListener {
	final StatusPresenter presenter;

	DetailsClickListener(StatusPresenter statusPresenter) {
		presenter = statusPresenter;
	}

	@Override
	public void onClick(View v) {
		presenter.showErrorDetails();
	}
}
