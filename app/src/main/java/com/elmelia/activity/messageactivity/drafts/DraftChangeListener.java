/*
 * Takes details of a changed draft and posts them in a DraftChangeRunnable through the presenter,
 * so the change is applied on the UI thread.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageDetails;
import com.elmelia.offline.ModelHandler;

class DraftChangeListener implements ModelHandler {
	final DraftsPresenter presenter;

	DraftChangeListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handle(MessageDetails details) {
		presenter.runOnUi(new DraftChangeRunnable(this, details));
	}
}
